/*
 * Records one contributor's running amount on a bounty, plus when they first and last added to it.
 * On repeat placements BountyManager changes amount, contributorName and lastAt in place.
 * contributorId and startedAt never change after construction.
 */
package unnamed;

import java.util.UUID;

/**
 * One player's contribution to a single bounty.
 */
public final class Contribution {

    final UUID contributorId;
    String contributorName;
    double amount;
    /**
     * Time in milliseconds of this contributor's first placement. Bounty.getOldestTime uses it, so
     * adding more money later does not delay expiry.
     */
    final long startedAt;
    /**
     * Updated on each repeat placement; it feeds Bounty.getLatestTime and the NEWEST ordering.
     */
    long lastAt;

    Contribution(UUID contributorId, String contributorName, double amount, long startedAt, long lastAt) {
        this.contributorId = contributorId;
        this.contributorName = contributorName;
        this.amount = amount;
        this.startedAt = startedAt;
        this.lastAt = lastAt;
    }

    /** Returns the username we last saw of this contributor. */
    public String getContributorName() {
        return contributorName;
    }

    /** Returns the amount of money this player has put on the bounty. */
    public double getAmount() {
        return amount;
    }
}
