/*
 * Adds insert and extract to Inventory; each returns the units actually moved.
 */
package br.alex.rasgo.engine.storage;

public interface MutableInventory<K> extends Inventory<K> {
    /**
     * With simulate true, the shown implementations report the amount but change nothing.
     */
    long insert(K key, long amount, boolean simulate);
    long extract(K key, long amount, boolean simulate);
}
