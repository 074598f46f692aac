/*
 * Holds one target's open bounty as a map from contributor to contribution. Totals, the largest
 * contribution and the times are worked out by scanning that map on every call, with nothing
 * cached. Because of that, BountyManager's direct edits to contributions and their amounts show up
 * at once. The fields are package-private so BountyManager can change them in place.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One open bounty on a single target: every player who contributed and
 * everything they've put in. Killing the target claims the pot.
 */
public final class Bounty {

    final UUID uuid;
    /**
     * Not final: BountyManager rewrites it on each placement and when the target joins under a new
     * username.
     */
    String name;
    /** contributor UUID -> their contribution (kept in insertion order). */
    final Map<UUID, Contribution> contributions = new LinkedHashMap<>();

    Bounty(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /** Returns true if the given player has contributed to this bounty. */
    public boolean hasContributor(UUID contributor) {
        return contributions.containsKey(contributor);
    }

    /** Returns how many different contributors are involved in this bounty. */
    public int getContributorCount() {
        return contributions.size();
    }

    /** Returns the combined amount of every contribution on this bounty. */
    public double getTotal() {
        // Recomputed on every call by adding doubles in insertion order. An empty bounty totals 0.
        double total = 0;
        for (Contribution contribution : contributions.values()) {
            total += contribution.amount;
        }
        return total;
    }

    /** Returns the single largest contribution on this bounty. */
    public Contribution getLargestContribution() {
        Contribution largest = null;
        for (Contribution contribution : contributions.values()) {
            // The strict > keeps the earliest-inserted contribution when two amounts tie. The
            // result is null when there are no contributions.
            if (largest == null || contribution.amount > largest.amount) {
                largest = contribution;
            }
        }
        return largest;
    }

    /** Returns when this bounty was first placed (its oldest contribution). */
    public long getOldestTime() {
        long oldest = Long.MAX_VALUE;
        for (Contribution contribution : contributions.values()) {
            oldest = Math.min(oldest, contribution.startedAt);
        }
        // An empty bounty reports 0 instead of Long.MAX_VALUE. Expiry compares this value with a
        // cutoff, so 0 always falls before it.
        return oldest == Long.MAX_VALUE ? 0 : oldest;
    }

    /** Returns the most recent time anyone added to this bounty. */
    public long getLatestTime() {
        // Starting at 0 means an empty bounty also reports 0. Sorting by NEWEST uses this value.
        long latest = 0;
        for (Contribution contribution : contributions.values()) {
            latest = Math.max(latest, contribution.lastAt);
        }
        return latest;
    }
}
