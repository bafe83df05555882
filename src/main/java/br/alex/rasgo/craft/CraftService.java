package br.alex.rasgo.craft;

import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.core.NetworkRecord;
import br.alex.rasgo.engine.craft.Plan;
import br.alex.rasgo.engine.craft.PlanResult;
import br.alex.rasgo.engine.craft.Planner;
import br.alex.rasgo.engine.storage.NetworkStorage;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.storage.StorageView;

import net.minecraft.server.MinecraftServer;

/**
 * Entry point for planning and executing crafts on one network. Plans are always made against a
 * snapshot of the network storage.
 */
public final class CraftService {

    private CraftService() {
    }

    /** The outcome of executing a plan against the real storage. */
    public record Outcome(PlanResult<ItemKey> result, NetworkStorage.Result applied) {

        public boolean done() {
            return applied == NetworkStorage.Result.APPLIED;
        }
    }

    /** Builds the planner with the network's live settings and the configured budget. */
    public static Planner<ItemKey> planner(MinecraftServer server, NetworkRecord record) {
        RecipeIndex index = RecipeIndex.get(server);
        // The planner is rebuilt on every call so that station toggles, the fuel card and the
        // budget are read fresh each time.
        return new Planner<>(
                index.book(),
                record::stationEnabled,
                new GameFuel(record),
                new Planner.Limits(RasgoConfig.plannerBudget(), 64));
    }

    /** Plans without applying anything to the storage. */
    public static PlanResult<ItemKey> preview(
            MinecraftServer server, NetworkRecord record, ItemKey target, long amount) {
        // Planning runs on a snapshot, so a preview never changes the live storage.
        NetworkStorage<ItemKey> storage = StorageView.of(server, record);
        return planner(server, record).plan(StorageView.snapshot(storage), record.fuelCredit(), target, amount);
    }

    /**
     * Plans, then applies the plan to the real storage. The fuel credit and the inserted items
     * are only recorded when the apply succeeded.
     */
    public static Outcome craft(MinecraftServer server, NetworkRecord record, ItemKey target, long amount) {
        NetworkStorage<ItemKey> storage = StorageView.of(server, record);
        PlanResult<ItemKey> result =
                planner(server, record).plan(StorageView.snapshot(storage), record.fuelCredit(), target, amount);
        // A failed plan is returned with a null apply result, so done() is false and neither the
        // storage nor the record is touched.
        if (!result.ok()) {
            return new Outcome(result, null);
        }
        Plan<ItemKey> plan = result.plan();
        // The plan was computed on a snapshot, so the real storage can differ by now; the apply
        // result decides whether anything below is recorded.
        NetworkStorage.Result applied = storage.apply(plan.changes());
        if (applied == NetworkStorage.Result.APPLIED) {
            // The fuel credit is written only after a successful apply, so a rejected apply leaves
            // the credit the plan started from.
            record.setFuelCredit(plan.fuelCreditAfter());
            // Note every item this craft added to the network.
            plan.changes().forEach((k, d) -> {
                // Positive deltas are items the craft added; negative deltas are consumed inputs
                // and are not noted.
                if (d > 0) {
                    record.noteInserted(k);
                }
            });
            // Called once after every change to the record, not once per item.
            record.changed();
        }
        return new Outcome(result, applied);
    }

    /** The largest amount of {@code target} that can be crafted, up to {@code cap}. */
    public static long maxCraftable(MinecraftServer server, NetworkRecord record, ItemKey target, long cap) {
        NetworkStorage<ItemKey> storage = StorageView.of(server, record);
        return planner(server, record)
                .maxCraftable(StorageView.snapshot(storage), record.fuelCredit(), target, cap);
    }
}
