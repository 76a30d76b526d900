package prironix.dailyrewardsplus.Modules.PlayerData;

import java.util.ArrayList;
import java.util.List;

import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;

/**
 * One player's record in memory, with the fields of the DailyRewardsPlus table. The operations
 * follow PlayerYML's rules of the same names; nothing is written until DataFactory.updateDatabase.
 */
public class DataUser {

    final String uuid;
    String RecentName;
    int TotalRewards;
    long LastReward;
    long NextReward;
    int CurrentStreak;
    int CurrentAbsoluteStreak;
    int HighestStreak;
    List<Integer> MissedDays = new ArrayList<>();
    // Seconds of play (see playTimeHandling), and when that count next starts again from 0.
    int PlayTime;
    long nextPlayTimeReset;
    // Start of the play time not yet added to PlayTime: the load, or the last settle.
    long sessionStart = System.currentTimeMillis();

    DataUser(String uuid, String recentName) {
        this.uuid = uuid;
        this.RecentName = recentName;
    }

    public Long getNextReward() { return NextReward; }
    public Long getLastReward() { return LastReward; }
    public int getCurrentStreak() { return CurrentStreak; }
    public int getTotalRewards() { return TotalRewards; }
    public int getCurrentAbsoluteStreak() { return CurrentAbsoluteStreak; }
    public int getHighestStreak() { return HighestStreak; }
    public List<Integer> getMissedDays() { return MissedDays; }
    public int getPlayTime() { return PlayTime; }
    public long getNextPlayTimeReset() { return nextPlayTimeReset; }
    public long getSessionStart() { return sessionStart; }

    // addTotal is false when a missed day is filled in: the streak grows, no reward is counted.
    public void AddOne(boolean addTotal) {
        if (addTotal) TotalRewards++;
        CurrentStreak++;
        CurrentAbsoluteStreak++;
    }

    public void SetTime(Long time) { LastReward = time; }

    public void SetNextTime(Long time) { NextReward = time; }

    // Both streaks take the value; HighestStreak is left as it is.
    public void SetStreak(int streak) {
        CurrentStreak = streak;
        CurrentAbsoluteStreak = streak;
    }

    // The best run is kept before the absolute streak is cleared.
    public void ResetStreak() {
        CurrentStreak = 0;
        if (CurrentAbsoluteStreak > HighestStreak) HighestStreak = CurrentAbsoluteStreak;
        CurrentAbsoluteStreak = 0;
        MissedDays.clear();
    }

    // Limit reached without ResetWhenStreakCompleted: the streak is pinned one below the limit, so
    // it keeps hitting it, while the total and absolute counts still rise.
    public void ResetWhenStreakCompletedFalse() {
        CurrentStreak = ConfigDataPull.getStreakLimit() - 1;
        TotalRewards++;
        CurrentAbsoluteStreak++;
    }

    // A due reward at the limit without ResetWhenStreakCompleted: held one below the limit, so the
    // claim's AddOne hands out the limit day again and ends at the limit, never past it.
    public void HoldBelowLimit() {
        CurrentStreak = ConfigDataPull.getStreakLimit() - 1;
    }

    // Limit reached with ResetWhenStreakCompleted: only the current streak starts again.
    public void LoopStreak() {
        CurrentStreak = 0;
        MissedDays.clear();
    }

    public void AddMissedDay(int day) { MissedDays.add(day); }

    // Removes one occurrence of the day (the Integer overload, not an index).
    public void RemoveMissedDay(Integer day) { MissedDays.remove(day); }

    public void setPlayTime(int seconds) { PlayTime = seconds; }

    public void setNextPlayTimeReset(long time) { nextPlayTimeReset = time; }

    public void setSessionStart(long time) { sessionStart = time; }

    /**
     * Adds the whole seconds played since sessionStart to PlayTime; the remainder below a second
     * stays in the session.
     */
    public void settleSession(long now) {
        long seconds = Math.max(0, (now - sessionStart) / 1000);
        PlayTime += (int) seconds;
        sessionStart += seconds * 1000;
    }
}
