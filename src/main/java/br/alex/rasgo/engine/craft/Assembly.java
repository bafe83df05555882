/*
 * Holds the copied outputs and remainders of one recipe run; construction rejects an empty output
 * list.
 */
package br.alex.rasgo.engine.craft;

import java.util.List;

/** What a recipe produces once it has been handed concrete inputs. */
public record Assembly<K>(List<Stack<K>> outputs, List<Stack<K>> remainders) {

    public Assembly {
        outputs = List.copyOf(outputs);
        remainders = List.copyOf(remainders);
        if (outputs.isEmpty()) {
            throw new IllegalArgumentException("an assembly needs at least one output");
        }
    }

    /**
     * Sums all output stacks with this key, remainders excluded: stacks of 2 and 3 give 5.
     */
    public long amountOf(K key) {
        long n = 0;
        for (Stack<K> s : outputs) {
            if (s.key().equals(key)) n += s.amount();
        }
        return n;
    }
}
