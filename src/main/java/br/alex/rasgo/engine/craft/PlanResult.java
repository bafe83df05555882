/*
 * A planning answer is exactly one of two records, a plan or the reason it failed; callers check
 * ok() before reading plan() or missing(), since reading the wrong side throws
 * IllegalStateException.
 */
package br.alex.rasgo.engine.craft;

public sealed interface PlanResult<K> permits PlanResult.Success, PlanResult.Failure {

    record Success<K>(Plan<K> plan) implements PlanResult<K> {}

    record Failure<K>(Missing<K> missing) implements PlanResult<K> {}

    default boolean ok() {
        return this instanceof Success;
    }

    /** The plan, for code that has just established success. */
    default Plan<K> plan() {
        if (this instanceof Success<K> s) return s.plan();
        throw new IllegalStateException("no plan: " + this);
    }

    default Missing<K> missing() {
        if (this instanceof Failure<K> f) return f.missing();
        throw new IllegalStateException("plan succeeded: " + this);
    }
}
