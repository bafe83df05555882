package br.alex.rasgo.engine.craft;

import br.alex.rasgo.engine.storage.Inventory;
import br.alex.rasgo.engine.storage.Overlay;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Plans how to obtain {@code amount} of a target through a tree of recipes.
 *
 * <p>The plan is built from the <em>current</em> snapshot of the stock, which is never modified and
 * never reserved by a query.
 */
public final class Planner<K> {

    /** Fixed search budget. Exhaustion reports {@code TOO_COMPLEX}, never {@code NO_RECIPE}. */
    public record Limits(int maxOperations, int maxDepth) {
        public static final Limits DEFAULT = new Limits(100_000, 64);
    }

    /** Stock orders tried per demand beyond the first one. */
    private static final int MAX_ROTATIONS = 4;

    private final RecipeBook<K> book;
    private final Predicate<String> stations;
    private final FuelPolicy<K> fuel;
    private final Limits limits;

    public Planner(RecipeBook<K> book, Predicate<String> stations, FuelPolicy<K> fuel, Limits limits) {
        this.book = book;
        this.stations = stations;
        this.fuel = fuel;
        this.limits = limits;
    }

    public Planner(RecipeBook<K> book, Predicate<String> stations, FuelPolicy<K> fuel) {
        this(book, stations, fuel, Limits.DEFAULT);
    }

    public RecipeBook<K> book() {
        return book;
    }

    // ------------------------------------------------------------------ diagnostics

    private final StringBuilder stats = new StringBuilder();
    Consumer<String> trace = null;

    public void setTrace(Consumer<String> trace) {
        this.trace = trace;
    }

    /** Work counters of the last query, for diagnosing complexity. */
    public String lastStats() {
        return stats.toString();
    }

    // ------------------------------------------------------------------ planning

    /**
     * Plans {@code amount} of {@code target} against {@code stock}. {@code fuelCredit} is the ticks
     * already buffered in the active station. The stock is never mutated.
     */
    public PlanResult<K> plan(Inventory<K> stock, long fuelCredit, K target, long amount) {
        // Zero or negative amounts are rejected here, though the produce step internally accepts
        // zero as trivially done.
        if (amount < 1) {
            throw new IllegalArgumentException("amount must be positive: " + amount);
        }
        if (fuelCredit < 0) {
            throw new IllegalArgumentException("negative fuel credit");
        }
        // A target reachable only through self-consuming recipes would only burn the operation
        // cap, so it fails at once.
        if (!book.canProduce(target) || onlySelfRecipes(target)) {
            return new PlanResult.Failure<>(Missing.of(Missing.Problem.NO_RECIPE));
        }
        boolean complex = false;
        try {
            stats.setLength(0);
            int[] ops = new int[1];
            var strict = new Search(stock, fuelCredit, target, false, ops);
            try {
                if (strict.solve(amount)) {
                    return new PlanResult.Success<>(strict.toPlan(amount));
                }
            } finally {
                stats.append("strict ").append(ops[0]);
            }
        } catch (TooComplex e) {
            complex = true;
        } catch (ArithmeticException e) {
            return new PlanResult.Failure<>(Missing.of(Missing.Problem.TOO_COMPLEX));
        }
        Missing<K> report = null;
        boolean reportTooComplex = false;
        try {
            report = shortage(stock, fuelCredit, target, amount);
        } catch (TooComplex | ArithmeticException e) {
            // The lenient probe couldn't simulate the tree.
            reportTooComplex = true;
        }
        if (complex) {
            // The strict search didn't finish (cap hit or the tree overflowed a long).
            // Whatever the report found is kept, since it names what would fix this,
            // but the verdict stays TOO_COMPLEX.
            return new PlanResult.Failure<>(report == null ? Missing.of(Missing.Problem.TOO_COMPLEX)
                    : new Missing<>(Missing.Problem.TOO_COMPLEX, report.items(), report.fuelTicks(),
                    report.stations()));
        }
        // The report counts only when it names something: items, fuel or stations.
        boolean says = report != null && (!report.items().isEmpty() || report.fuelTicks() > 0
                || !report.stations().isEmpty());
        if (says) {
            return new PlanResult.Failure<>(report);
        }
        // An empty report means no source; a probe that overflowed means too complex.
        return new PlanResult.Failure<>(Missing.of(
                reportTooComplex ? Missing.Problem.TOO_COMPLEX : Missing.Problem.NO_SOURCE));
    }

    /**
     * True when {@code target} is producible <em>only</em> through recipes that consume at least as
     * much of it as they make. Such a tree can never bottom out, so no plan exists and the query
     * would only burn the operation cap. Recipes that yield more than they consume of the target
     * do not count.
     */
    private boolean onlySelfRecipes(K target) {
        for (RecipeSpec<K> r : book.producing(target)) {
            long self = 0;
            for (Input<K> in : r.inputs()) {
                List<K> named = new ArrayList<>();
                for (K k : in.matcher().examples()) {
                    if (in.matcher().test(k)) {
                        named.add(k);
                    }
                }
                // Counts only inputs whose named examples are exactly the target, matching the
                // search's own self-use test.
                if (in.matcher().test(target) && !named.isEmpty()
                        && named.stream().allMatch(target::equals)) {
                    self += in.count();
                }
            }
            // At least one unit net of its self-use lets this recipe make progress.
            if (r.result().amount() - self >= 1) {
                return false; // this recipe can produce net of itself
            }
        }
        return true;
    }

    /**
     * Repeats lenient passes, adding what each found missing to the stock, until a strict search
     * succeeds with the additions, a missing station is found, or nothing more is missing. Throws
     * {@code TooComplex} when no such point is reached within the rounds.
     */
    private Missing<K> shortage(Inventory<K> stock, long fuelCredit, K target, long amount) {
        Map<K, Long> total = new LinkedHashMap<>();
        long fuelTicks = 0;
        Set<String> lockedStations = new TreeSet<>();
        K preferredFuel = fuel.preferred(target);
        boolean verified = false;
        // At most six rounds of padding; each adds what the last pass lacked.
        for (int round = 0; round < 6; round++) {
            Inventory<K> padded = padded(stock, total);
            // A quick pass with jump-back first; the full lenient pass only when it fails.
            var lenient = lenientPass(padded, fuelCredit + fuelTicks, target, amount, true);
            if (!lenient.solved) {
                lenient = lenientPass(padded, fuelCredit + fuelTicks, target, amount, false);
            }
            if (!lenient.solved) {
                // No way through even when recording shortages. If it ran into stations it
                // cannot use, those are the report.
                if (lenient.stationsSeen.isEmpty()) {
                    // No stations were seen, so the failure has no item to name and the caller
                    // reports no source.
                    return null;
                }
                lockedStations.addAll(lenient.stationsSeen);
                verified = true;
                break;
            }
            lenient.missing.forEach((k, n) -> total.merge(k, n, Math::addExact));
            if (lenient.missingFuel > 0) {
                // Missing ticks turn into whole preferred fuel items, rounded up; e.g. 250 ticks
                // at 80 per item adds 4 items. The target is never suggested as fuel.
                if (preferredFuel != null && !preferredFuel.equals(target) && fuel.burnTicks(preferredFuel) > 0) {
                    // Missing fuel is reported as the preferred fuel item to fetch, not as ticks.
                    total.merge(preferredFuel, ceilDiv(lenient.missingFuel, fuel.burnTicks(preferredFuel)), Math::addExact);
                } else {
                    fuelTicks = Math.addExact(fuelTicks, lenient.missingFuel);
                }
            }
            // A station that is not installed is reported as a station, not as its raw inputs.
            lockedStations.addAll(lenient.missingStations);
            if (!lockedStations.isEmpty()) {
                verified = true; // capped by a missing station: the report is the answer
                break;
            }
            if (total.isEmpty() && fuelTicks == 0) {
                verified = true;
                break;
            }
            // Closing condition: prove with the strict search that with this list the stock is enough.
            int[] checkOps = new int[1];
            // The check runs strictly on the padded stock, so a reported list is only given once
            // it is proven to suffice.
            var check = new Search(padded(stock, total), fuelCredit + fuelTicks, target, false, checkOps);
            boolean enough;
            try {
                enough = check.solve(amount);
            } catch (TooComplex e) {
                enough = false;
            } finally {
                stats.append(", check ").append(checkOps[0]);
            }
            if (enough) {
                verified = true;
                break; // sufficient list found: it is the evidence
            }
        }
        if (!verified) {
            // The rounds ran out without a verified list; rather than present a plausible
            // partial list, the query is too complex.
            throw new TooComplex();
        }
        List<Stack<K>> items = new ArrayList<>();
        total.forEach((k, n) -> items.add(new Stack<>(k, n)));
        return new Missing<>(Missing.Problem.RESOURCES, items, fuelTicks, List.copyOf(lockedStations));
    }

    private Search lenientPass(Inventory<K> stock, long fuelCredit, K target, long amount, boolean jump) {
        int[] ops = new int[1];
        var s = new Search(stock, fuelCredit, target, true, ops);
        s.jump = jump;
        try {
            s.solved = s.solve(amount);
        } catch (TooComplex e) {
            // Only the quick pass swallows the cap; the full pass propagates it so shortage
            // reports too complex.
            if (!jump) {
                throw e;
            }
            s.solved = false; // informing only: keep what it found
        } finally {
            stats.append(jump ? ", quick " : ", lenient ").append(ops[0]);
        }
        return s;
    }

    /** A view of the stock with extra items added, without altering the stock itself. */
    private static <K> Inventory<K> padded(Inventory<K> stock, Map<K, Long> extra) {
        // No extras: the stock itself is returned, keeping the reachability cache keyed to the
        // same object.
        if (extra.isEmpty()) {
            return stock;
        }
        return new Inventory<>() {
            @Override
            public long count(K key) {
                // Padded counts add to the stock count; a sum past Long.MAX_VALUE wraps silently.
                return stock.count(key) + extra.getOrDefault(key, 0L);
            }

            @Override
            public boolean isInfinite(K key) {
                return stock.isInfinite(key);
            }

            @Override
            public Collection<K> keys() {
                Set<K> keys = new LinkedHashSet<>(stock.keys());
                keys.addAll(extra.keySet());
                return keys;
            }

            @Override
            public Collection<K> candidates(Matcher<K> matcher) {
                Set<K> keys = new LinkedHashSet<>(stock.candidates(matcher));
                for (K k : extra.keySet()) {
                    if (matcher.test(k)) {
                        keys.add(k);
                    }
                }
                return keys;
            }
        };
    }

    /**
     * The largest {@code n} such that {@code amount = n} succeeds, capped at {@code cap}.
     * Doubling, then binary search, on the fixed stock and fuel credit.
     */
    public long maxCraftable(Inventory<K> stock, long fuelCredit, K target, long cap) {
        if (cap < 1 || !book.canProduce(target)) {
            return 0;
        }
        if (!plan(stock, fuelCredit, target, 1).ok()) {
            return 0;
        }
        // good always plans and bad always fails; the search keeps that gap and narrows it to 1.
        long good = 1;
        long bad = -1;
        for (long n = good; n < cap; ) {
            // double until failure or cap
            long next = n > cap / 2 ? cap : n * 2;
            if (plan(stock, fuelCredit, target, next).ok()) {
                good = next;
                n = next;
            } else {
                bad = next;
                break;
            }
        }
        // No failure found, so the cap itself planned.
        if (bad < 0) {
            return good; // reached cap
        }
        while (bad - good > 1) {
            long mid = good + (bad - good) / 2;
            if (plan(stock, fuelCredit, target, mid).ok()) {
                good = mid;
            } else {
                bad = mid;
            }
        }
        return good;
    }

    // ------------------------------------------------------------------ reachability analysis

    /**
     * The static route tree rooted at the target: every key and recipe a search could possibly touch,
     * with which of those recipes can actually fire — all inputs present in infinite quantity or
     * available from the concrete stock, or reached by another fired recipe. Used by the strict search
     * only and cached for the same stock and target: a recipe that cannot fire and a key that cannot be
     * obtained cannot contribute to any produce succeeding, so the strict search does not try them. The
     * lenient search keeps the full recipe list, since the stations and missing keys of the report come
     * from there.
     */
    private static final int REACH_BUDGET = 50_000;

    /** Cap on equal alternatives named in a shortage report. The chosen one is always shown. */
    private static final int MAX_REPORT_ALTERNATIVES = 3;

    private static final long REACH_WORK = 3_000_000L;

    private Inventory<K> reachStock;
    private K reachTarget;
    private Reach<K> reachCache;

    private static final class Reach<K> {
        final Set<K> keys = new HashSet<>();
        final Set<RecipeSpec<K>> recipes = new LinkedHashSet<>();
        final Set<K> reached = new HashSet<>();
        final Set<RecipeSpec<K>> fired = new HashSet<>();

        /** Analysis could not finish: treat everything as reachable, so the strict search is not cut short. */
        boolean incomplete;

        long work;
    }

    /** Internal abort: the tree is too wide for the operation budget; the query answers {@code TOO_COMPLEX}. */
    private static final class TooComplex extends RuntimeException {
        TooComplex() {
            // No message, cause, suppression or stack trace: thrown often as control flow, so it
            // is kept cheap.
            super(null, null, false, false);
        }
    }

    private record Segment<K>(List<K> keys, long runs) {
    }

    /**
     * One recipe instance being assembled. Its input slots are filled in piece by piece — most
     * restrictive input first — so that a later piece can see what an earlier one produced.
     */
    private static final class PendingRun<K> {
        final RecipeSpec<K> recipe;
        final K key;
        final long amount;
        final long runs;

        /** For each input slot: its pieces, or {@code null} if not chosen yet. */
        final List<List<Stack<K>>> slots;

        /** Equal slots: one choice serves the whole group, split back out when assembled. */
        final Map<Integer, int[]> groups = new HashMap<>();

        /** Units of its own output that each run consumes. */
        final long selfUse;

        /** Of that self-use, how many the stock could not cover up front; these must be grown. */
        long selfDeferred;

        PendingRun(RecipeSpec<K> recipe, K key, long amount, long runs, long selfUse) {
            this.recipe = recipe;
            this.key = key;
            this.amount = amount;
            this.runs = runs;
            this.selfUse = selfUse;
            this.slots = new ArrayList<>(recipe.inputs().size());
            for (int i = 0; i < recipe.inputs().size(); i++) {
                slots.add(null);
            }
        }
    }

    // ------------------------------------------------------------------ the agenda

    private sealed interface Task<K> permits Produce, Demand, Take, Collect, Finish, PayFuel {
    }

    /** Ensure {@code amount} of {@code key} will be available. {@code anchor} is the choice-stack depth at point of enqueuing. */
    private record Produce<K>(K key, long amount, int anchor) implements Task<K> {
    }

    /** Fill a slot of {@code run} with {@code amount} units covered by an accepted key. {@code anchor} is the choice-stack depth at point of enqueuing. */
    private record Demand<K>(Matcher<K> matcher, long amount, int unit, PendingRun<K> run, int slot, List<Stack<K>> prefix,
                             int anchor) implements Task<K> {
    }

    /** Take, for a slot, what a craft has just produced. */
    private record Collect<K>(K key, long amount, PendingRun<K> run, int slot, List<Stack<K>> prefix) implements Task<K> {
    }

    /** Remove exactly {@code amount} units of what a split craft produced from the overlay. */
    private record Take<K>(K key, long amount) implements Task<K> {
    }

    private record Finish<K>(PendingRun<K> run) implements Task<K> {
    }

    private record PayFuel<K>() implements Task<K> {
    }

    /** Immutable LIFO agenda; sharing the tail across choice points keeps rollback cheap. */
    private record Agenda<K>(Task<K> head, Agenda<K> tail) {
        static <K> Agenda<K> push(Agenda<K> a, Task<K> t) {
            return new Agenda<>(t, a);
        }
    }

    /**
     * One way of covering a demand.
     *
     * <p>When {@code recordMissing} is set, {@code shown} is the key a shortage report names for the
     * uncovered rest; it is used only on the lenient side.
     */
    private record Option<K>(List<K> stockOrder, K craft, boolean split, boolean recordMissing, K shown) {
        Option(List<K> stockOrder, K craft, boolean split) {
            this(stockOrder, craft, split, false, null);
        }
    }

    // ------------------------------------------------------------------ the search

    private final class Search {
        private final Inventory<K> stock;
        private final Overlay<K> overlay;
        private final long fuelCredit;
        private final K target;
        private final boolean lenient;
        private final int[] ops;

        // Search state and caches:
        private final List<Step<K>> steps = new ArrayList<>();
        private final List<Runnable> undo = new ArrayList<>();
        private final Set<K> producing = new HashSet<>();
        private final Set<K> producedKeys = new LinkedHashSet<>();
        private final Map<Matcher<K>, List<K>> stockMatches = new HashMap<>();
        private final Map<Matcher<K>, List<K>> acceptedExamples = new HashMap<>();
        private final Map<RecipeSpec<K>, Map<List<K>, Assembly<K>>> assemblies = new HashMap<>();
        private final List<Choice<K>> choices = new ArrayList<>();
        private final Map<K, Long> missing = new LinkedHashMap<>();
        private final Set<String> missingStations = new TreeSet<>();

        /** Stations this pass worked around: jobs it skipped because it could not use them. */
        private final Set<String> stationsSeen = new TreeSet<>();
        private Reach<K> reach;

        private record Mark(int overlay, int undo, int steps, long fuelNeeded, long fuelBurnt,
                            long creditAfter, long missingFuel) {
        }

        private record Choice<K>(Task<K> task, Agenda<K> agenda, Mark mark, List<?> options, int next) {
        }

        private Agenda<K> agenda;
        private long fuelNeeded;
        private long fuelBurnt;
        private long fuelCreditAfter;
        private long missingFuel;

        /** Set for the quick report pass: a failure drops the choice points made since the failed job. */
        private boolean jump;

        /** Whether the last solve of this pass succeeded. */
        private boolean solved;

        Search(Inventory<K> stock, long fuelCredit, K target, boolean lenient, int[] ops) {
            this.stock = stock;
            this.overlay = new Overlay<>(stock);
            this.fuelCredit = fuelCredit;
            this.target = target;
            this.lenient = lenient;
            this.ops = ops;
        }

        /**
         * A strict sub-search for {@link #mostProducible} on top of this overlay: it shares the
         * operation counter, the producing set and the reach analysis of its parent.
         */
        private Search child() {
            // A child starts with zero credit and its own overlay layered on this one, so its
            // probes never change the parent.
            Search s = new Search(overlay, 0, target, false, ops);
            s.producing.addAll(producing);
            s.reach = reach;
            return s;
        }

        private void tick() {
            if (++ops[0] > limits.maxOperations()) {
                throw new TooComplex();
            }
        }

        // choice points ----------------------------------------------------------------
        private Mark mark() {
            return new Mark(overlay.savepoint(), undo.size(), steps.size(), fuelNeeded, fuelBurnt,
                    fuelCreditAfter, missingFuel);
        }

        private void reset(Mark m) {
            overlay.rollback(m.overlay());
            for (int i = undo.size() - 1; i >= m.undo(); i--) {
                undo.remove(i).run();
            }
            while (steps.size() > m.steps()) {
                steps.remove(steps.size() - 1);
            }
            fuelNeeded = m.fuelNeeded();
            fuelBurnt = m.fuelBurnt();
            fuelCreditAfter = m.creditAfter();
            missingFuel = m.missingFuel();
        }

        private void setSlot(PendingRun<K> run, int slot, List<Stack<K>> value) {
            int[] group = run.groups.get(slot);
            if (group == null) {
                run.slots.set(slot, value);
                undo.add(() -> run.slots.set(slot, null));
                return;
            }
            // Equal slots receive the pieces one after the other, in the order they were chosen.
            long each = Math.multiplyExact(run.runs, run.recipe.inputs().get(slot).count());
            int piece = 0;
            long used = 0;
            for (int member : group) {
                List<Stack<K>> share = new ArrayList<>();
                // The pieces must total at least each × group size, which the demand guarantees by
                // asking for that product.
                for (long need = each; need > 0; ) {
                    Stack<K> s = value.get(piece);
                    long d = Math.min(need, s.amount() - used);
                    share.add(new Stack<>(s.key(), d));
                    need -= d;
                    used += d;
                    // The piece is spent exactly, so the next member starts on the next piece with
                    // nothing used.
                    if (used == s.amount()) {
                        piece++;
                        used = 0;
                    }
                }
                run.slots.set(member, List.copyOf(share));
            }
            // One undo entry clears every member, matching the single choice that filled them all.
            undo.add(() -> {
                for (int member : group) {
                    run.slots.set(member, null);
                }
            });
        }

        private void addProducing(K key) {
            producing.add(key);
            undo.add(() -> producing.remove(key));
        }

        private void removeProducing(K key) {
            producing.remove(key);
            undo.add(() -> producing.add(key));
        }

        private void addMissing(K key, long n) {
            if (trace != null) {
                trace.accept("L missing " + key + " x" + n);
            }
            Long before = missing.get(key);
            missing.put(key, before == null ? n : Math.addExact(before, n));
            undo.add(() -> {
                if (before == null) {
                    missing.remove(key);
                } else {
                    missing.put(key, before);
                }
            });
        }

        /** Stations that a job was turned away from while building the report. */
        private void addStations(Collection<String> names) {
            for (String s : names) {
                if (missingStations.add(s)) {
                    undo.add(() -> missingStations.remove(s));
                }
            }
        }

        private void push(Task<K> t) {
            agenda = Agenda.push(agenda, t);
        }

        // the loop -----------------------------------------------------------------------

        /** Runs to quiescence. */
        boolean solve(long amount) {
            if (!lenient && !routeExists(target)) {
                return false; // not reachable in the static graph without an infinite source
            }
            // PayFuel goes under the target production, so it runs last, once every run has added
            // its fuel.
            agenda = Agenda.push(Agenda.push(null, new PayFuel<>()), new Produce<>(target, amount, 0));
            return run();
        }

        /** Runs until a single key has been produced, left in the overlay. Used by {@link #mostProducible}. */
        boolean solveProduce(K key, long amount) {
            agenda = Agenda.push(null, new Produce<>(key, amount, 0));
            return run();
        }

        private boolean run() {
            while (agenda != null) {
                tick();
                Task<K> task = agenda.head();
                agenda = agenda.tail();
                if (execute(task)) {
                    continue;
                }
                if (trace != null) {
                    trace.accept((lenient ? "L " : "S ") + "FAIL " + describe(task));
                }
                // In the quick pass, choices made since the failed task are discarded before
                // backtracking, trading completeness for speed; that is why its failures fall back
                // to a full pass.
                if (jump) {
                    jumpBack(task);
                }
                if (!backtrack()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * When a demand or produce fails in the quick report pass, the choice points made since it
         * was enqueued are dropped, so backtracking resumes at a decision taken before it.
         */
        private void jumpBack(Task<K> failed) {
            int anchor;
            if (failed instanceof Demand<K> d) {
                anchor = d.anchor();
            } else if (failed instanceof Produce<K> p) {
                anchor = p.anchor();
            } else {
                return;
            }
            while (choices.size() > anchor) {
                choices.remove(choices.size() - 1);
            }
        }

        private boolean execute(Task<K> task) {
            if (task instanceof Produce<K> p) {
                return startProduce(p);
            }
            if (task instanceof Demand<K> d) {
                return startDemand(d);
            }
            if (task instanceof Collect<K> c) {
                return collect(c);
            }
            if (task instanceof Take<K> t) {
                return take(t);
            }
            if (task instanceof Finish<K> f) {
                return finish(f.run());
            }
            return payFuel();
        }

        private boolean backtrack() {
            while (!choices.isEmpty()) {
                Choice<K> c = choices.remove(choices.size() - 1);
                reset(c.mark());
                agenda = c.agenda();
                // An exhausted choice is dropped with its state already reset, and backtracking
                // continues to an older one.
                if (c.next() >= c.options().size()) {
                    continue;
                }
                tick();
                // The next option is queued again before applying this one, so this option failing
                // leaves the rest still to try.
                if (c.next() + 1 < c.options().size()) {
                    choices.add(new Choice<>(c.task(), c.agenda(), c.mark(), c.options(), c.next() + 1));
                }
                if (apply(c.task(), c.options().get(c.next()))) {
                    return true;
                }
            }
            return false;
        }

        /** Applies the first option. The rest become a choice point. */
        private boolean choose(Task<K> task, List<?> options) {
            if (options.isEmpty()) {
                return false;
            }
            if (options.size() > 1) {
                // The mark is taken before the first option changes anything, so every alternative
                // starts from the same state.
                choices.add(new Choice<>(task, agenda, mark(), options, 1));
            }
            return apply(task, options.get(0));
        }

        @SuppressWarnings("unchecked")
        private boolean apply(Task<K> task, Object option) {
            if (task instanceof Produce<K> p) {
                return applyRecipe(p, (RecipeSpec<K>) option);
            }
            return applyDemand((Demand<K>) task, (Option<K>) option);
        }

        // producing -----------------------------------------------------------------------

        private String describe(Task<K> t) {
            if (t instanceof Produce<K> p) {
                return "produce " + p.key() + " x" + p.amount();
            }
            if (t instanceof Demand<K> d) {
                return "demand " + accepted(d.matcher()).stream().limit(3).toList()
                        + " x" + d.amount() + " for " + d.run().recipe.id();
            }
            if (t instanceof Collect<K> c) {
                return "collect " + c.key() + " x" + c.amount();
            }
            if (t instanceof Take<K> k) {
                return "take " + k.key() + " x" + k.amount();
            }
            if (t instanceof Finish<K> f) {
                return "finish " + f.run().recipe.id();
            }
            return "pay fuel: need " + fuelNeeded + " credit " + fuelCredit;
        }

        private boolean startProduce(Produce<K> p) {
            if (trace != null) {
                trace.accept((lenient ? "L " : "S ") + "produce " + p.key() + " x" + p.amount() + " depth " + producing.size());
            }
            // Zero or less needs no work.
            if (p.amount() <= 0) {
                return true;
            }
            // A key already in production on this path is a cycle; the depth cap bounds nesting to
            // maxDepth keys.
            if (producing.contains(p.key()) || producing.size() >= limits.maxDepth()) {
                return false; // production cycle, or tree too deep
            }
            List<RecipeSpec<K>> usable = new ArrayList<>();
            Set<String> locked = new TreeSet<>();
            for (RecipeSpec<K> r : book.producing(p.key())) {
                // A recipe yielding nothing cannot satisfy any demand.
                if (r.result().amount() < 1) {
                    continue;
                }
                if (!stations.test(r.station())) {
                    locked.add(r.station());
                    continue;
                }
                // The lenient search keeps every recipe except those with an input nobody can
                // name, so stations and missing keys can still be reported; the strict one uses
                // the reachability pruning.
                if (lenient ? !hasDeadInput(r) : recipeReachable(r)) {
                    usable.add(r);
                }
            }
            // When it could use none, the shortage must name the station: otherwise the report
            // sends the player chasing the raw inputs of something they cannot build either way.
            if (usable.isEmpty() && lenient) {
                addStations(locked);
                stationsSeen.addAll(locked);
            }
            return choose(p, usable);
        }

        private boolean applyRecipe(Produce<K> p, RecipeSpec<K> recipe) {
            List<Input<K>> inputs = recipe.inputs();
            long selfUse = 0;
            for (Input<K> in : inputs) {
                if (onlyAccepts(in.matcher(), p.key())) {
                    selfUse += in.count(); // its own output is consumed
                }
            }
            // Net gain per run; e.g. result 4 with one own input gives 3, and a request of 10
            // needs ceilDiv(10,3) = 4 runs.
            long net = recipe.result().amount() - selfUse;
            if (net < 1) {
                return false; // consumes at least as much as it makes
            }
            long runs = ceilDiv(p.amount(), net);
            PendingRun<K> run = new PendingRun<>(recipe, p.key(), p.amount(), runs, selfUse);
            // The key stays marked as in production until finish, so a nested demand for it fails
            // as a cycle instead of recursing.
            addProducing(p.key());
            // Pushed first, so it runs after all the input demands: the agenda is LIFO.
            push(new Finish<>(run));

            // Equal slots are resolved in one step: one set of pieces serves them all.
            Map<Input<K>, List<Integer>> bySlot = new LinkedHashMap<>();
            for (int i = 0; i < inputs.size(); i++) {
                bySlot.computeIfAbsent(inputs.get(i), x -> new ArrayList<>()).add(i);
            }
            List<Integer> leaders = new ArrayList<>();
            for (List<Integer> members : bySlot.values()) {
                leaders.add(members.get(0));
                if (members.size() > 1) {
                    run.groups.put(members.get(0), members.stream().mapToInt(Integer::intValue).toArray());
                }
            }
            // The most restrictive slot is resolved first, while the stock offers
            // every way of satisfying it. Otherwise an unrestricted slot would take
            // what a narrower one needs, and the craft would fail for lack of
            // ingredients that were there a moment ago.
            leaders.sort(Comparator.comparingInt(i -> specificity(inputs.get(i).matcher())));
            // Pushed in reverse, so the most restrictive slot is executed first.
            for (int j = leaders.size() - 1; j >= 0; j--) {
                int slot = leaders.get(j);
                Input<K> in = inputs.get(slot);
                int[] group = run.groups.get(slot);
                // A grouped leader demands for every equal slot at once; e.g. two slots of count 3
                // over 2 runs gives 12.
                long amount = Math.multiplyExact(Math.multiplyExact(runs, in.count()),
                        group == null ? 1 : group.length);
                // The anchor records the choice depth now, so a quick pass can drop choices made
                // after this demand.
                push(new Demand<>(in.matcher(), amount, in.count(), run, slot, List.of(), choices.size()));
            }
            return true;
        }

        private boolean finish(PendingRun<K> run) {
            if (trace != null) {
                trace.accept((lenient ? "L " : "S ") + "finish " + run.recipe.id());
            }
            // Consecutive runs fed by the same keys are folded into one segment, and assemblies are
            // cached per recipe and key list, so identical runs are assembled only once.
            long made = 0;
            for (Segment<K> seg : segments(run)) {
                Assembly<K> a = assemble(run.recipe, seg.keys());
                if (a == null) {
                    return false;
                }
                List<Stack<K>> outs = new ArrayList<>(a.outputs().size());
                for (Stack<K> out : a.outputs()) {
                    Stack<K> total = out.times(seg.runs());
                    overlay.insert(total.key(), total.amount(), false);
                    noteProduced(total.key());
                    outs.add(total);
                }
                for (Stack<K> rem : a.remainders()) {
                    Stack<K> total = rem.times(seg.runs());
                    overlay.insert(total.key(), total.amount(), false);
                    noteProduced(total.key());
                }
                made = Math.addExact(made, Math.multiplyExact(a.amountOf(run.key), seg.runs()));
                steps.add(new Step<>(run.recipe, seg.runs(), seg.keys(), outs));
            }
            if (run.selfUse > 0) {
                // Copies of its own output that went into the slots were consumed, not made.
                for (List<Stack<K>> slot : run.slots) {
                    // Self-copies are subtracted from the gross output because they re-entered the
                    // recipe as inputs.
                    for (Stack<K> s : slot) {
                        if (s.key().equals(run.key)) {
                            made -= s.amount();
                        }
                    }
                }
                // The copies that could not be taken from stock up front must come out of
                // what the runs produced.
                if (run.selfDeferred > 0 && overlay.extract(run.key, run.selfDeferred, false) < run.selfDeferred) {
                    return false;
                }
            }
            // Net output must cover the requested amount; runs was rounded up, so surplus stays in
            // the overlay.
            if (made < run.amount) {
                return false;
            }
            // Fuel is only charged for runs that finished; PayFuel settles the total once the
            // whole tree is done.
            fuelNeeded = Math.addExact(fuelNeeded, Math.multiplyExact(run.runs, run.recipe.fuelPerRun()));
            removeProducing(run.key);
            return true;
        }

        private void noteProduced(K key) {
            if (producedKeys.add(key)) {
                undo.add(() -> producedKeys.remove(key));
            }
        }

        /**
         * A slot holding the craft's own output: the first run's copies come from stock, the copies
         * for later runs are deferred to what the earlier runs produce. The lenient search records a
         * stock shortfall as missing instead of failing.
         */
        private boolean startSelfDemand(Demand<K> d) {
            PendingRun<K> run = d.run();
            // Only the first run's share must come from stock.
            long firstRun = d.amount() / run.runs;
            long have = Math.min(firstRun, wholeUnits(overlay.available(run.key), d.unit()));
            if (have < firstRun && !lenient) {
                return false;
            }
            if (have > 0) {
                overlay.extract(run.key, have, false);
            }
            if (have < firstRun) {
                addMissing(run.key, firstRun - have);
            }
            // Later runs' copies come from output of the earlier runs and are taken back in
            // finish.
            long deferred = d.amount() - firstRun;
            run.selfDeferred += deferred;
            // Rollback must subtract the same deferral so the counter stays consistent across
            // backtracking.
            undo.add(() -> run.selfDeferred -= deferred);
            setSlot(run, d.slot(), List.of(new Stack<>(run.key, d.amount())));
            return true;
        }

        private boolean startDemand(Demand<K> d) {
            if (trace != null) {
                trace.accept((lenient ? "L " : "S ")
                        + "demand " + d.matcher().examples().stream().limit(3).toList()
                        + " x" + d.amount() + " for " + d.run().recipe.id());
            }
            if (d.amount() <= 0) {
                setSlot(d.run(), d.slot(), d.prefix());
                return true;
            }
            // A slot that takes only the run's own output is filled from stock and deferred output.
            if (selfFromStock(d) && d.prefix().isEmpty()) {
                return startSelfDemand(d);
            }
            // Stock of the run's own output may also serve the slot.
            List<K> available = stockCandidates(d.matcher());
            // Stock of the run's own key is offered even when the matcher's scan omitted it,
            // because the slot accepts only that key.
            if (selfFromStock(d) && overlay.available(d.run().key) > 0
                    && !available.contains(d.run().key)) {
                available = new ArrayList<>(available);
                available.add(d.run().key);
            }
            List<K> craftable = craftCandidates(d.matcher());
            List<Option<K>> options = new ArrayList<>();

            // Stock orders: the candidates as found, then each of the next few brought to the front.
            // The empty order (craft everything) comes last.
            List<List<K>> orders = new ArrayList<>();
            if (!available.isEmpty()) {
                orders.add(available);
                // Up to MAX_ROTATIONS reordered variants let later candidates be taken first,
                // since the first order might consume a key another slot needs.
                for (int i = 1; i < Math.min(available.size(), MAX_ROTATIONS + 1); i++) {
                    List<K> rotated = new ArrayList<>(available.size());
                    rotated.add(available.get(i));
                    for (K k : available) {
                        if (!k.equals(available.get(i))) {
                            rotated.add(k);
                        }
                    }
                    orders.add(rotated);
                }
            }
            // The craft-only order is added whenever crafting exists, and also when there is no
            // stock at all, so there is always at least one order to try.
            if (!craftable.isEmpty() || orders.isEmpty()) {
                orders.add(List.of());
            }
            for (List<K> order : orders) {
                long left = d.amount();
                for (K k : order) {
                    left -= Math.min(left, wholeUnits(overlay.available(k), d.unit()));
                }
                // A fully covered order needs no crafting alternatives.
                if (left == 0) {
                    options.add(new Option<>(order, null, false));
                    continue;
                }
                for (K c : craftable) {
                    options.add(new Option<>(order, c, false));
                }
                // Splitting is only tried strictly and with several craft candidates, as it costs
                // repeated child searches.
                if (craftable.size() > 1 && !lenient) {
                    options.add(new Option<>(order, null, true));
                }
            }
            // The lenient search may also record the uncovered rest as missing, which is what
            // a shortage report is built from.
            if (lenient) {
                addReportOption(d, available, craftable, orders.get(0), options);
            }
            return choose(d, options);
        }

        /**
         * Adds options that record the uncovered rest of a slot as missing, naming a key that fills it,
         * plus a few equal alternatives.
         */
        private void addReportOption(Demand<K> d, List<K> available, List<K> craftable,
                                     List<K> order, List<Option<K>> options) {
            K stored = null;
            for (K k : available) {
                if (!overlay.isInfinite(k)) {
                    stored = k;
                    break;
                }
            }
            K shown = stored != null ? stored : representative(d.matcher());
            if (shown == null && selfFromStock(d)) {
                shown = d.run().key;
            }
            if (shown == null) {
                return;
            }
            // Recording the stored key goes first when stock falls short and crafting
            // could not cover the rest cleanly either.
            Option<K> record = new Option<>(order, null, false, true, shown);
            long left = d.amount();
            for (K k : order) {
                left -= Math.min(left, wholeUnits(overlay.available(k), d.unit()));
            }
            // Recording the stored key goes first only when some stock key exists and crafting the
            // rest is absent or would itself fall short.
            boolean prefer = stored != null && left > 0
                    && (craftable.isEmpty() || fallsShort(craftable.get(0), left));
            if (prefer) {
                options.add(0, record);
            } else {
                options.add(record);
            }
            int extra = 0;
            for (K k : accepted(d.matcher())) {
                // The chosen key introduces itself; this number limits only the alternatives.
                if (extra >= MAX_REPORT_ALTERNATIVES) {
                    break;
                }
                // Keys already being produced up the path are left out, as naming them would point
                // into a cycle.
                if (!k.equals(shown) && !producing.contains(k)) {
                    options.add(new Option<>(order, null, false, true, k));
                    extra++;
                }
            }
        }

        /** True when the recipe takes an ingredient that has no examples and no stock. */
        private boolean hasDeadInput(RecipeSpec<K> recipe) {
            for (Input<K> in : recipe.inputs()) {
                if (accepted(in.matcher()).isEmpty() && stockCandidates(in.matcher()).isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /** Whether the run consumes its own output and this slot accepts only that output. */
        private boolean selfFromStock(Demand<K> d) {
            return d.run().selfUse > 0 && onlyAccepts(d.matcher(), d.run().key);
        }

        /** True when the slot accepts only the given key and nothing else. */
        private boolean onlyAccepts(Matcher<K> m, K key) {
            List<K> named = accepted(m);
            return m.test(key) && !named.isEmpty() && named.stream().allMatch(key::equals);
        }

        /** True when producing n of the key would fail or leave something missing. */
        private boolean fallsShort(K key, long n) {
            // The probe runs leniently on the current overlay without a choice mark, so it only
            // reads; shortages show up in its own missing set.
            Search probe = new Search(overlay, 0, target, true, ops);
            probe.producing.addAll(producing);
            boolean ok = probe.solveProduce(key, n);
            return !ok || !probe.missing.isEmpty() || !probe.missingStations.isEmpty();
        }

        /**
         * Covers a demand with one option: stock in the option's order, then either recording the
         * rest as missing, splitting it across crafts, or crafting it.
         */
        private boolean applyDemand(Demand<K> d, Option<K> o) {
            List<Stack<K>> taken = new ArrayList<>(d.prefix());
            long left = d.amount();
            for (K k : o.stockOrder()) {
                if (left == 0) {
                    break;
                }
                // Only whole multiples of the unit are taken, so a slot is never part-filled with
                // a count that cannot form runs.
                long got = overlay.extract(k, Math.min(left, wholeUnits(overlay.available(k), d.unit())), false);
                if (got > 0) {
                    taken.add(new Stack<>(k, got));
                    left -= got;
                }
            }
            if (left == 0) {
                setSlot(d.run(), d.slot(), List.copyOf(taken));
                return true;
            }
            // Recording missing is only offered by the lenient search; the gap is filled with the
            // shown key so finish still sees a full slot.
            if (o.recordMissing()) {
                K shown = o.shown();
                addMissing(shown, left);
                taken.add(new Stack<>(shown, left));
                setSlot(d.run(), d.slot(), List.copyOf(taken));
                return true;
            }
            if (o.split()) {
                return applySplit(d, taken, left);
            }
            if (o.craft() == null) {
                return false;
            }
            // Collect is pushed before Produce so it runs after the craft, when the output is in
            // the overlay.
            push(new Collect<>(o.craft(), left, d.run(), d.slot(), List.copyOf(taken)));
            push(new Produce<>(o.craft(), left, choices.size()));
            return true;
        }

        /**
         * Crafts as much of one candidate as possible and demands the rest anew.
         */
        private boolean applySplit(Demand<K> d, List<Stack<K>> taken, long left) {
            for (K c : craftCandidates(d.matcher())) {
                long most = mostProducible(c, left, d.unit());
                // Only a partial amount is useful here: zero makes no progress and the full amount
                // is covered by the plain craft option.
                if (most > 0 && most < left) {
                    // The rest is demanded anew with the crafted part as prefix, keeping the
                    // original anchor so a quick-pass failure jumps past the split.
                    push(new Demand<>(d.matcher(), left - most, d.unit(), d.run(), d.slot(),
                            appended(taken, c, most), d.anchor()));
                    push(new Take<>(c, most));
                    push(new Produce<>(c, most, choices.size()));
                    return true;
                }
            }
            return false;
        }

        private boolean take(Take<K> t) {
            // Take must get exactly the split amount, or the split's bookkeeping would be off.
            return overlay.extract(t.key(), t.amount(), false) == t.amount();
        }

        private boolean collect(Collect<K> c) {
            long got = overlay.extract(c.key(), c.amount(), false);
            // A craft that yielded less than asked fails here, sending backtracking to another
            // option.
            if (got < c.amount()) {
                return false;
            }
            setSlot(c.run(), c.slot(), appended(c.prefix(), c.key(), got));
            return true;
        }

        /** The largest multiple of {@code unit} that a fresh pursuit can produce, capped at {@code n}. */
        private long mostProducible(K key, long n, int unit) {
            long good = 0;
            // Binary search over whole units; bad starts one past the maximum, e.g. n=10 and unit
            // 3 searches 0..3 and returns at most 9.
            long bad = n / unit + 1;
            while (bad - good > 1) {
                long mid = good + (bad - good) / 2;
                // Each probe uses a fresh child search on the current overlay, so failed probes
                // leave this search's state untouched.
                if (child().solveProduce(key, mid * unit)) {
                    good = mid;
                } else {
                    bad = mid;
                }
            }
            return good * unit;
        }

        // fuel -----------------------------------------------------------------------------

        /**
         * Pays the fuel the tree consumes beyond the credit, burning stock items by policy rank and,
         * within a rank, longest-burning first.
         */
        private boolean payFuel() {
            // Only ticks beyond the credit need burning; e.g. 500 needed against 200 buffered
            // leaves 300 to pay.
            long need = fuelNeeded - fuelCredit;
            if (need <= 0) {
                fuelBurnt = fuelNeeded;
                // With enough credit the leftover is what stays buffered after the tree, here
                // credit minus need.
                fuelCreditAfter = fuelCredit - fuelNeeded;
                return true;
            }
            if (fuel.unlimited()) {
                fuelBurnt = fuelNeeded;
                // Unlimited fuel leaves the credit untouched even though the tree consumed ticks.
                fuelCreditAfter = fuelCredit;
                return true;
            }
            List<K> candidates = new ArrayList<>();
            for (K k : stock.keys()) {
                // The target is never burned, as that would consume what is being planned.
                if (k.equals(target) || overlay.isInfinite(k)) {
                    continue; // the target and infinite sources are never burnt
                }
                if (fuel.burnTicks(k) > 0 && overlay.count(k) > 0) {
                    candidates.add(k);
                }
            }
            candidates.sort(Comparator.comparingInt(fuel::rank)
                    .thenComparing(Comparator.<K>comparingLong(fuel::burnTicks).reversed()));
            long gained = 0;
            for (K k : candidates) {
                if (need - gained <= 0) {
                    break;
                }
                long burn = fuel.burnTicks(k);
                // Burns only as many units as the rest of the need requires, rounded up; e.g. 300
                // ticks at 80 per unit burns 4 units, overpaying by 20, which becomes credit
                // after.
                long units = Math.min(ceilDiv(need - gained, burn), overlay.count(k));
                long got = overlay.extract(k, units, false);
                gained = Math.addExact(gained, Math.multiplyExact(got, burn));
                K rest = fuel.remainder(k);
                // A burnt fuel's remainder, one per unit burnt, goes back into the overlay and can
                // feed later use.
                if (rest != null && got > 0) {
                    overlay.insert(rest, got, false);
                }
            }
            // Set before the shortfall check, so the plan always reports the full consumption even
            // when part of it is missing.
            fuelBurnt = fuelNeeded;
            if (gained < need) {
                if (!lenient) {
                    return false;
                }
                // The lenient pass records the shortfall in ticks and goes on, so the report can
                // name fuel alongside items.
                missingFuel = need - gained;
                fuelCreditAfter = 0;
                return true;
            }
            fuelCreditAfter = gained - need;
            return true;
        }

        // queries on the stock --------------------------------------------------------------

        /** Stock keys accepted by the matcher, still available; infinite sources first. */
        private List<K> stockCandidates(Matcher<K> m) {
            List<K> base = stockMatches.computeIfAbsent(m, this::scanStock);
            List<K> out = new ArrayList<>();
            for (K k : base) {
                // Keys in production are excluded, so a demand cannot consume what is still being
                // built on this path.
                if (!producing.contains(k) && overlay.available(k) > 0) {
                    out.add(k);
                }
            }
            // Keys produced earlier in this tree count as well when the matcher accepts them.
            for (K k : producedKeys) {
                if (!producing.contains(k) && !out.contains(k) && m.test(k) && overlay.available(k) > 0) {
                    out.add(k);
                }
            }
            // The sort is stable, so infinite sources come first and the rest keep scan order.
            out.sort(Comparator.comparingInt(k -> overlay.isInfinite(k) ? 0 : 1));
            return out;
        }

        private List<K> accepted(Matcher<K> m) {
            return acceptedExamples.computeIfAbsent(m, x -> {
                List<K> out = new ArrayList<>();
                for (K k : x.examples()) {
                    if (x.test(k)) {
                        out.add(k);
                    }
                }
                return List.copyOf(out);
            });
        }

        private List<K> scanStock(Matcher<K> m) {
            Set<K> found = new LinkedHashSet<>();
            for (K k : accepted(m)) {
                if (stock.isInfinite(k) || stock.count(k) > 0) {
                    found.add(k);
                }
            }
            for (K k : stock.candidates(m)) {
                if (stock.count(k) > 0) {
                    found.add(k);
                }
            }
            return List.copyOf(found);
        }

        /**
         * Accepted or stocked keys that the book can produce, leaving out keys already being produced
         * and, in the strict search, keys without a route.
         */
        private List<K> craftCandidates(Matcher<K> m) {
            Set<K> keys = new LinkedHashSet<>();
            for (K k : accepted(m)) {
                if (book.canProduce(k)) {
                    keys.add(k);
                }
            }
            for (K k : stockMatches.computeIfAbsent(m, this::scanStock)) {
                if (book.canProduce(k)) {
                    keys.add(k);
                }
            }
            List<K> out = new ArrayList<>();
            for (K k : keys) {
                if (!producing.contains(k) && (lenient || routeExists(k))) {
                    out.add(k);
                }
            }
            return out;
        }

        /**
         * False only when a complete analysis covers {@code key}, no fired recipe reaches it and the
         * stock has none of it.
         */
        private boolean routeExists(K key) {
            Reach<K> r = reach();
            // An incomplete analysis or a key outside the explored tree gives no grounds to prune,
            // so it counts as reachable.
            if (r.incomplete || !r.keys.contains(key)) {
                return true;
            }
            // Checked against the original stock, not the overlay, so items consumed earlier in
            // this search do not close a route.
            return r.reached.contains(key) || stock.available(key) > 0;
        }

        private boolean recipeReachable(RecipeSpec<K> recipe) {
            Reach<K> r = reach();
            // Recipes outside the analysed set are kept, since the analysis only speaks for what
            // it explored.
            return r.incomplete || !r.recipes.contains(recipe) || r.fired.contains(recipe);
        }

        private Reach<K> reach() {
            if (reach == null) {
                // The cache matches by reference identity of the stock, so a new padded view or
                // overlay always recomputes even with equal contents.
                if (reachCache != null && reachStock == stock && target.equals(reachTarget)) {
                    reach = reachCache;
                } else {
                    reach = computeReach();
                    reachStock = stock;
                    reachTarget = target;
                    reachCache = reach;
                }
            }
            return reach;
        }

        /**
         * Computes, by a fixed-point process, the craft routes still possibly open under the current stock.
         */
        private Reach<K> computeReach() {
            Reach<K> r = new Reach<>();
            ArrayDeque<K> todo = new ArrayDeque<>();
            todo.add(target);
            r.keys.add(target);
            int budget = REACH_BUDGET;
            while (!todo.isEmpty()) {
                // Exploration past the key budget stops and marks the analysis incomplete, which
                // turns all pruning off rather than cutting a route.
                if (--budget < 0) {
                    r.incomplete = true;
                    return r;
                }
                K k = todo.poll();
                List<RecipeSpec<K>> makers = new ArrayList<>(book.producing(k));
                // Recipes that give the key as a byproduct are part of the tree too.
                makers.addAll(book.givingAsByproduct(k));
                for (RecipeSpec<K> recipe : makers) {
                    if (!stations.test(recipe.station())) {
                        continue;
                    }
                    // A recipe's inputs are expanded once, even when several keys lead to it, so
                    // shared subtrees do not multiply the work.
                    if (r.recipes.add(recipe)) {
                        for (Input<K> in : recipe.inputs()) {
                            for (K ex : accepted(in.matcher())) {
                                if (r.keys.add(ex)) {
                                    todo.add(ex);
                                }
                            }
                        }
                    }
                }
            }
            // Repeats until no new recipe fires, since one firing can make another recipe's inputs
            // reachable; each pass only adds, so it terminates.
            boolean changed = true;
            while (changed) {
                changed = false;
                for (RecipeSpec<K> recipe : r.recipes) {
                    // The work counter bounds the fixed-point loop, which otherwise costs up to
                    // recipes × passes.
                    if (r.work > REACH_WORK) {
                        r.incomplete = true;
                        return r;
                    }
                    if (r.fired.contains(recipe) || !fireable(recipe, r)) {
                        continue;
                    }
                    r.fired.add(recipe);
                    changed = true;
                    r.reached.add(recipe.result().key());
                    // Byproduct listing may throw; the result key is still counted as reached.
                    try {
                        r.reached.addAll(recipe.byproducts());
                    } catch (RuntimeException e) {
                        // A recipe whose byproducts cannot be listed contributes only its result.
                    }
                }
            }
            return r;
        }

        private boolean fireable(RecipeSpec<K> recipe, Reach<K> r) {
            for (Input<K> in : recipe.inputs()) {
                Matcher<K> m = in.matcher();
                r.work++;
                // Any stocked or infinite key accepted by the slot is enough for this input.
                if (!stockMatches.computeIfAbsent(m, this::scanStock).isEmpty()) {
                    continue;
                }
                boolean any = false;
                for (K ex : accepted(m)) {
                    r.work++;
                    if (r.reached.contains(ex)) {
                        any = true;
                        break;
                    }
                }
                if (!any) {
                    return false;
                }
            }
            return true;
        }


        private K representative(Matcher<K> m) {
            for (K k : accepted(m)) {
                if (!producing.contains(k)) {
                    return k;
                }
            }
            return null;
        }

        /**
         * How narrow the slot is: the number of accepted examples, so fewer ranks first; a slot
         * without examples ranks last.
         */
        private int specificity(Matcher<K> m) {
            int n = accepted(m).size();
            // Slots without examples sort last so narrower slots claim scarce keys first.
            return n == 0 ? Integer.MAX_VALUE : n;
        }

        private Assembly<K> assemble(RecipeSpec<K> recipe, List<K> keys) {
            Map<List<K>, Assembly<K>> cache = assemblies.computeIfAbsent(recipe, r -> new HashMap<>());
            // A failed assembly is cached as null too, so a throwing assemble is not retried for
            // the same keys.
            if (cache.containsKey(keys)) {
                return cache.get(keys);
            }
            Assembly<K> a;
            try {
                a = recipe.assemble(keys);
            } catch (RuntimeException e) {
                a = null;
            }
            cache.put(keys, a);
            return a;
        }

        /**
         * Cuts a run into segments of consecutive runs fed by the same keys.
         */
        private List<Segment<K>> segments(PendingRun<K> run) {
            List<Input<K>> inputs = run.recipe.inputs();
            int slots = inputs.size();
            int[] piece = new int[slots];
            long[] used = new long[slots];
            List<Segment<K>> out = new ArrayList<>();
            // Each pass emits one segment whose runs all draw the same key in every slot, so the
            // cached assembly for that key list applies to the whole batch.
            for (long done = 0; done < run.runs; ) {
                long batch = run.runs - done;
                List<K> keys = new ArrayList<>(slots);
                for (int i = 0; i < slots; i++) {
                    Stack<K> current = run.slots.get(i).get(piece[i]);
                    // Whole runs the rest of the current piece can feed; e.g. 10 units, 3 used,
                    // count 2 gives 3 runs.
                    long whole = (current.amount() - used[i]) / inputs.get(i).count();
                    // A slot whose current piece holds less than one run's worth still allows a
                    // batch of one, so the loop always advances; the run then spans the piece
                    // boundary and is labelled with the first piece's key.
                    batch = Math.min(batch, Math.max(1, whole));
                    keys.add(current.key());
                }
                for (int i = 0; i < slots; i++) {
                    long units = batch * inputs.get(i).count();
                    List<Stack<K>> a = run.slots.get(i);
                    while (units > 0) {
                        long room = a.get(piece[i]).amount() - used[i];
                        long d = Math.min(room, units);
                        used[i] += d;
                        units -= d;
                        // The piece index only advances while a later piece exists, so the last
                        // piece absorbs any rounding without indexing past the list.
                        if (used[i] == a.get(piece[i]).amount() && piece[i] < a.size() - 1) {
                            piece[i]++;
                            used[i] = 0;
                        }
                    }
                }
                out.add(new Segment<>(List.copyOf(keys), batch));
                done += batch;
            }
            return out;
        }

        Plan<K> toPlan(long requested) {
            long produced = overlay.changes().getOrDefault(target, 0L);
            return new Plan<>(target, requested, produced, steps, overlay.changes(), overlay.infiniteUse(),
                    fuelBurnt, fuelCreditAfter);
        }
    }

    private static <K> List<Stack<K>> appended(List<Stack<K>> list, K key, long amount) {
        List<Stack<K>> out = new ArrayList<>(list);
        out.add(new Stack<>(key, amount));
        return List.copyOf(out);
    }

    /**
     * Rounds down to a multiple of unit; e.g. 17 with unit 4 gives 16. The unit must be nonzero,
     * or this throws ArithmeticException.
     */
    static long wholeUnits(long amount, int unit) {
        return amount - amount % unit;
    }

    /**
     * Ceiling division for a positive divisor via floorDiv of the negated dividend, exact for
     * negative dividends too; e.g. a=7, b=3 gives -floorDiv(-7,3) = -(-3) = 3. Negating
     * Long.MIN_VALUE wraps silently.
     */
    static long ceilDiv(long a, long b) {
        return -Math.floorDiv(-a, b);
    }
}
