/*
 * Stand-in for the ad network SDK's rewarded placement: its name and the reward it gives.
 */
package c.h.d.r1;

public class n {

    private final String name;
    private final String rewardName;
    private final int rewardAmount;

    public n(String name, String rewardName, int rewardAmount) {
        this.name = name;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return name + " (" + rewardAmount + " " + rewardName + ")";
    }
}
