/*
 * Keeps the player's skill inventory: stored counts, counts granted by the current level, upgrade
 * levels, purchase limits, and the skills currently running with their remaining time. Counts,
 * upgrade levels and limits are each kept in their own libGDX Preferences file together with a
 * salted String hash. Reading recomputes the hash and falls back to defaults when it does not
 * match. Spending goes through useSkill, which takes level-granted counts before stored ones.
 * useActiveSkill also starts a timer that updateActiveSkills counts down, and finishActiveSkill
 * undoes a skill's effect on the current level when it ends or is evicted.
 */
package com.obbevel.controller.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.OrderedMap;
import com.obbevel.controller.IManagers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Skills
{
    /**
     * Names of the three Preferences files; each holds one integer per skill key plus an integer
     * under "hash".
     */
    private static final String PREFERENCES_SKILL_COUNTS = "skills_counts";
    private static final String PREFERENCES_SKILL_TIMES = "skills_times";
    private static final String PREFERENCES_SKILL_LIMITS = "skills_limits";

    /**
     * Skill ids; they double as indexes into skillInfo and as keys of the maps below.
     */
    public static final int SKILL_SKIP = 0;
    public static final int SKILL_BARRIER = 1;
    public static final int SKILL_COPY = 2;
    public static final int SKILL_ACCELERATE = 3;
    public static final int SKILL_DUMPING = 4;
    public static final int SKILL_INCREASE = 5;
    public static final int SKILL_DECREASE = 6;
    public static final int SKILL_PAUSE = 7;
    public static final int SKILL_FLY = 8;
    public static final int SKILL_MASS = 9;

    public static final float MASS_DIFF = 10f;

    private Preferences preferencesCounts;
    private Preferences preferencesTimes;
    private Preferences preferencesLimits;
    private IManagers managers;

    /**
     * An entry's position in this array must equal its id constant, because every loop uses the
     * index i as the map key and the getters index by id. Only entries built as ActiveSkill have
     * an upgrade level and a timed effect.
     */
    private final Skill[] skillInfo = {
                    new Skill(SKILL_SKIP,           "skill_skip",       1,  20000),
                    new Skill(SKILL_BARRIER,        "skill_barrier",    10, 1000),
                    new ActiveSkill(SKILL_COPY,     "skill_copy",       5,  2000,  Arrays.asList(2, 4, 6),  Arrays.asList(1500, 4000)),
                    new Skill(SKILL_ACCELERATE,     "skill_accelerate", 3,  2000),
                    new Skill(SKILL_DUMPING,        "skill_dumping",    3,  500),
                    new Skill(SKILL_INCREASE,       "skill_increase",   5,  1000),
                    new Skill(SKILL_DECREASE,       "skill_decrease",   5,  2000),
                    new ActiveSkill(SKILL_PAUSE,    "skill_pause",      3,  1000,   Arrays.asList(2, 4, 6),  Arrays.asList(1000, 3000)),
                    new ActiveSkill(SKILL_FLY,      "skill_fly",        3,  3000,   Arrays.asList(2, 3, 5),  Arrays.asList(4000, 9000)),
                    new ActiveSkill(SKILL_MASS,     "skill_mass",       5,  2000,   Arrays.asList(1, 3, 5),  Arrays.asList(2000, 5000))
    };

    /**
     * Purchased counts, persisted in the counts file and keyed by skill id.
     */
    private HashMap<Integer, Integer> skillCounts = new HashMap<Integer, Integer>();
    /**
     * Counts granted by the current level; filled from index 1 upward, never persisted, and spent
     * before stored counts.
     */
    private HashMap<Integer, Integer> lvlSkillCounts = new HashMap<Integer, Integer>();
    /**
     * Upgrade level per skill, present only for ActiveSkill ids; used as an index into that
     * skill's duration and upgrade-cost lists.
     */
    private HashMap<Integer, Integer> skillUpdateLvls = new HashMap<Integer, Integer>();
    /**
     * Per-skill cap on stored counts, defaulting to each Skill's declared limit.
     */
    private HashMap<Integer, Integer> skillLimits = new HashMap<Integer, Integer>();

    private int currentSkill = SKILL_BARRIER;
    /**
     * Running skills mapped to their remaining time. The LinkedHashMap keeps insertion order, so
     * order number 0 is the oldest running skill, which eviction in useActiveSkill relies on.
     */
    private HashMap<Integer, Float> activeSkills = new LinkedHashMap<Integer, Float>();


    public Skills(IManagers managers)
    {
        this.managers = managers;
        // Loading here gives every map a value for each skill id before any getter unboxes one.
        readPreferences();
    }

    /**
     * Получение настроек.
     */
    public Preferences getCountsPreferences()
    {
        // Created on first use and then reused, so all reads and writes go through one Preferences
        // instance.
        if (preferencesCounts==null)
            preferencesCounts = Gdx.app.getPreferences(PREFERENCES_SKILL_COUNTS);
        return preferencesCounts;
    }

    public Preferences getUpdateLvlPreferences()
    {
        if (preferencesTimes==null)
            preferencesTimes = Gdx.app.getPreferences(PREFERENCES_SKILL_TIMES);
        return preferencesTimes;
    }

    public Preferences getLimitsPreferences()
    {
        if (preferencesLimits==null)
            preferencesLimits = Gdx.app.getPreferences(PREFERENCES_SKILL_LIMITS);
        return preferencesLimits;
    }

    public void readPreferences()
    {
        readPreferencesCounts();
        readPreferencesUpdateLvls();
        readPreferencesLimits();
    }

    public void loadLvlSkillCount(OrderedMap info)
    {
        Float fvalue;
        // Starts at 1, so the skip skill never gets a level-granted count. Values arrive as Float
        // and intValue truncates them, so 2.9 becomes 2; a missing key gives 0.
        for (int i=1; i<skillInfo.length; i++)
        {
            fvalue = (Float)info.get(skillInfo[i].getKey());
            if (fvalue == null)
                fvalue = new Float(0f);

            lvlSkillCounts.put(i, fvalue.intValue());
        }
        
        // A new level starts with no running skills; the cleared ones do not go through
        // finishActiveSkill.
        activeSkills.clear();
    }

    public boolean readPreferencesCounts()
    {
        boolean result = false;
        for (int i=0; i<skillInfo.length; i++)
        {
            skillCounts.put(i, getCountsPreferences().getInteger(skillInfo[i].getKey(), 0));
        }
        // A stored hash that differs from the hash of the values just read zeroes every count. A
        // file with no hash reads as 0 and so is normally rejected too. The reset stays in memory
        // until the next save.
        int hash = getCountsPreferences().getInteger("hash", 0);
        if (hash != calculateCountsHash())
            resetCountsValues();
        else
            result = true;
        return result;
    }

    public boolean readPreferencesUpdateLvls()
    {
        for (int i=0; i<skillInfo.length; i++)
        {
            if (skillInfo[i] instanceof ActiveSkill)
                skillUpdateLvls.put(i, getUpdateLvlPreferences().getInteger(skillInfo[i].getKey(),
                                                                            ((ActiveSkill) skillInfo[i]).getDuration().get(0)));
        }
        int hash = getUpdateLvlPreferences().getInteger("hash", 0);
        boolean result;
        // Unlike counts and limits, a mismatch here writes the reset levels straight back, so the
        // file matches its hash again on the next start.
        if (hash != calculateTimesHash())
        {
            resetTimesValues();
            saveUpdateLvlSkillState();
            result = false;
        }
        else
            result = true;
        return result;
    }

    public boolean readPreferencesLimits()
    {
        boolean result = false;
        for (int i=0; i<skillInfo.length; i++)
        {
            // Missing keys fall back to the limit declared in skillInfo; a mismatched hash
            // restores those declared limits for every skill.
            skillLimits.put(i, getLimitsPreferences().getInteger(skillInfo[i].getKey(), skillInfo[i].getLimit()));
        }
        int hash = getLimitsPreferences().getInteger("hash", 0);
        if (hash != calculateLimitsHash())
            resetLimitsValues();
        else
            result = true;
        return result;
    }

    protected String getCountsValuesString()
    {
        // Digits of every count are joined without separators; ten zero counts give the string
        // 0000000000.
        String result = "";
        for (int i=0; i<skillInfo.length; i++)
        {
            result += Integer.toString(skillCounts.get(i));
        }
        return result;
    }

    protected String getTimesValuesString()
    {
        String result = "";
        for (int i = 0; i < skillInfo.length; i++)
        {
            if (skillInfo[i] instanceof ActiveSkill)
                result += Integer.toString(skillUpdateLvls.get(i));
        }
        return result;
    }

    protected String getLimitsValuesString()
    {
        String result = "";
        for (int i=0; i<skillInfo.length; i++)
        {
            result += Integer.toString(skillLimits.get(i));
        }
        return result;
    }

    protected int calculateCountsHash()
    {
        // The hash is String.hashCode of the joined values plus a fixed suffix, so any stored
        // value changed without recomputing the hash makes the next read reset that whole group.
        String str = getCountsValuesString();
        str += "HASH_SALT_PLACEHOLDER";
        return str.hashCode();
    }

    protected int calculateTimesHash()
    {
        String str = getTimesValuesString();
        str += "HASH_SALT_PLACEHOLDER";
        return str.hashCode();
    }

    protected int calculateLimitsHash()
    {
        String str = getLimitsValuesString();
        str += "HASH_SALT_PLACEHOLDER";
        return str.hashCode();
    }

    protected void resetCountsValues()
    {
        // Установим нулевые значения.
        for (int i=0; i<skillInfo.length; i++)
        {
            skillCounts.put(i, 0);
        }
    }

    protected void resetTimesValues()
    {
        // Установим нулевые значения.
        for (int i=0; i<skillInfo.length; i++)
        {
            // Skills without an upgrade level have no entry and are skipped; level 0 selects the
            // first element of the duration list.
            if (skillInfo[i] instanceof ActiveSkill)
                skillUpdateLvls.put(i, 0);
        }
    }

    protected void resetLimitsValues()
    {
        for (int i=0; i<skillInfo.length; i++)
        {
            skillLimits.put(i, skillInfo[i].getLimit());
        }
    }

    public void saveSkillState()
    {
        saveCountsSkillState();
        saveUpdateLvlSkillState();
        saveLimitSkillState();
    }

    /**
     * Сохранение состяния кол-ва скилов.
     */
    protected void saveCountsSkillState()
    {
        for (int i=0; i<skillInfo.length; i++)
        {
            // The hash below must be computed after these puts, from the same in-memory map, so
            // that readPreferencesCounts accepts the file on the next read.
            getCountsPreferences().putInteger(skillInfo[i].getKey(), skillCounts.get(i));
        }
        // Обновляем значение хэш-суммы.
        getCountsPreferences().putInteger("hash", calculateCountsHash());

        // Сразу записываем изменения в Preferences.
        getCountsPreferences().flush();
    }

    protected void saveUpdateLvlSkillState()
    {
        for (int i=0; i<skillInfo.length; i++)
        {
            if (skillInfo[i] instanceof ActiveSkill)
                getUpdateLvlPreferences().putInteger(skillInfo[i].getKey(), skillUpdateLvls.get(i));
        }
        // Обновляем значение хэш-суммы.
        getUpdateLvlPreferences().putInteger("hash", calculateTimesHash());

        // Сразу записываем изменения в Preferences.
        getUpdateLvlPreferences().flush();
    }

    protected void saveLimitSkillState()
    {
        for (int i=0; i<skillInfo.length; i++)
        {
            getLimitsPreferences().putInteger(skillInfo[i].getKey(), skillLimits.get(i));
        }
        // Обновляем значение хэш-суммы.
        getLimitsPreferences().putInteger("hash", calculateLimitsHash());

        // Сразу записываем изменения в Preferences.
        getLimitsPreferences().flush();
    }

    public Float getMinBarrierLength()
    {
        return 0.2f;
    }

    public Float getMaxBarrierLength()
    {
        return 20f;
    }

    /**
     * Caps how many skills useActiveSkill lets run at once.
     */
    public Integer getMaxActiveSkills()
    {
        return 2;
    }

    // Текущий активный скилл.
    public int getCurrentSkill()
    {
        return currentSkill;
    }

    public void setCurrentSkill(int skillNumber)
    {
        currentSkill = skillNumber;
    }

    public boolean useActiveSkill(int skillNumber)
    {
        boolean result = false;
        // Requires an ActiveSkill id: the duration is looked up through its upgrade level and
        // widened from Integer to float.
        float time = getSkillDuration(skillNumber);
        Integer oldSkillNumber;

        // A skill that is already running is neither restarted nor charged, and the method returns
        // false.
        if (!activeSkills.containsKey(skillNumber))
        {
            if (useSkill(skillNumber))
            {
                // When two skills are already running, the oldest one is removed and its effect
                // undone before the new one is added. For example, with COPY then PAUSE running,
                // starting FLY ends COPY and leaves PAUSE and FLY.
                if (activeSkills.size() >= getMaxActiveSkills())
                {
                    oldSkillNumber = getActiveSkillNumber(0);
                    activeSkills.remove(oldSkillNumber);
                    finishActiveSkill(oldSkillNumber);
                }

                activeSkills.put(skillNumber, time);
                result = true;
            }
        }
        return result;
    }

    public void endActiveSkill(int skillNumber)
    {
        // The effect is undone even if the skill is not in the map.
        finishActiveSkill(skillNumber);
        activeSkills.remove(skillNumber);
    }

    /**
     * Walks the map in insertion order and returns the entry at the given position, or null when
     * the position is negative or past the end.
     */
    private Map.Entry getActiveSkill(int orderNumber)
    {
        Map.Entry<Integer, Float> entry;

        Set<Map.Entry<Integer, Float>> entries = activeSkills.entrySet();
        Iterator<Map.Entry<Integer, Float>> iterator = entries.iterator();

        int i = 0;
        while(iterator.hasNext())
        {
            entry = iterator.next();
            if (i==orderNumber)
                return entry;
            i++;
        }

        return null;
    }

    public Integer getSkillDuration(int skillNumber)
    {
        int updateLvl = skillUpdateLvls.get(skillNumber);
        // The upgrade level is used directly as a list index, so it must stay below the duration
        // list's size.
        return ((ActiveSkill) skillInfo[skillNumber]).getDuration().get(updateLvl);
    }

    public Integer getSkillUpdateLvl(int skillNumber)
    {
        return skillUpdateLvls.get(skillNumber);
    }

    public Float getActiveSkillTime(int orderNumber)
    {
        Map.Entry<Integer, Float> entry = getActiveSkill(orderNumber);

        // Null when no skill runs at that position.
        return entry != null? entry.getValue() : null;
    }

    public Integer getActiveSkillNumber(int orderNumber)
    {
        Map.Entry<Integer, Float> entry = getActiveSkill(orderNumber);

        return entry != null? entry.getKey() : null;
    }

    public void updateActiveSkills(float delta)
    {
        // The first pass only looks for a running pause, so the flag is known for every entry in
        // the second pass whatever their order.
        Iterator<Map.Entry<Integer, Float>> iterator = activeSkills.entrySet().iterator();
        List<Integer> toDelete = new ArrayList<Integer>();

        // Если включен стоп заранее поставим флаг.
        boolean isFreeze = false;
        // Проверка на замороженность
        while(iterator.hasNext())
        {
            Map.Entry<Integer, Float> entry = iterator.next();
            if (entry.getKey() == SKILL_PAUSE)
                isFreeze = true;
        }

        // Пройдемся еще раз.
        iterator = activeSkills.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<Integer, Float> entry = iterator.next();

            // An entry that one more delta would bring to zero or below is finished and queued for
            // removal. This test comes before the freeze test, so a frozen skill still ends here.
            // Otherwise, while pause runs, only pause's time drops: with PAUSE at 500, FLY at 3000
            // and delta 16, PAUSE becomes 484 and FLY stays 3000.
            if ((entry.getValue() - delta) > 0f)
            {
                // Если заморожен, считаем что только сам скилл может быть активен
                if (!isFreeze || entry.getKey()==SKILL_PAUSE)
                    entry.setValue(entry.getValue() - delta);
            }
            else
            {
                finishActiveSkill(entry.getKey());
                toDelete.add(entry.getKey());
            }
        }

        // Removal waits until iteration ends, because removing through the map while iterating its
        // entry set throws ConcurrentModificationException.
        for (int i=0; i<toDelete.size(); i++)
            activeSkills.remove(toDelete.get(i));
    }

    public void finishActiveSkill(int skillNumber)
    {
        // Тут разные действия для разных скиллов прикрутим!!!
        switch (skillNumber) {
            case SKILL_COPY:// Уничтожаем шары-копии.
                managers.getDirector().getLevel().getMap().removeOldestBallClone();
                break;
            case SKILL_PAUSE:// Размораживаем уровень.
                managers.getDirector().getLevel().setFreeze(false);
                break;
            case SKILL_FLY:// Убираем полет.
                managers.getDirector().getLevel().getMap().getHero().setFly(false);
                break;
            case SKILL_MASS:// Минимальная масса шара.
                managers.getDirector().getLevel().getMap().getHero().minMass();
                break;
        }
    }

    public int getSkillCount(int skill)
    {
        int lvlCount = 0;
        // Skip has no level entry, and no skill has one before loadLvlSkillCount runs; unboxing
        // the missing value throws, and the catch leaves the level count at 0.
        try
        {
            lvlCount = lvlSkillCounts.get(skill);
        }
        catch (Exception ex){}
        // Total available; for example, 2 level-granted plus 3 stored gives 5.
        return skillCounts.get(skill) + lvlCount;
    }

    public void incrementSkillCount(int skill, int count)
    {
        // Adds without checking the limit and without saving; the value reaches storage on the
        // next save of the counts.
        skillCounts.put(skill, skillCounts.get(skill) + count);
    }

    public int getSkillStoredCount(int skill)
    {
        return skillCounts.get(skill);
    }

    public boolean getSkipLevelActive()
    {
        // Only stored counts enable skipping, since skip never receives a level-granted count.
        return skillCounts.get(SKILL_SKIP)>0;
    }

    public int getSkillLimit(int skill)
    {
        return skillLimits.get(skill);
    }

    public void setSkillLimit(int skill, int count)
    {
        // Kept in memory until saveSkillState writes the limits file.
        skillLimits.put(skill, count);
    }

    public void decrementSkillCount(int skill)
    {
        int lvlCount = 0;
        try
        {
            lvlCount = lvlSkillCounts.get(skill);
        }
        catch (Exception ex){}

        // Level counts are spent first and are not saved. Only when they are used up does the
        // stored count drop, and then the counts file is rewritten. With 1 level-granted and 3
        // stored, two calls leave 0 level-granted and 2 stored.
        if (lvlCount > 0)
        {
            lvlSkillCounts.put(skill, lvlCount - 1);
        }
        else
        {
            skillCounts.put(skill, skillCounts.get(skill) - 1);
            saveCountsSkillState();
        }
    }

    private boolean incrementStoredSkillCount(int skill)
    {
        boolean result;
        // A purchase is refused once the stored count would exceed the limit. With count 10 and
        // limit 10, 11 > 10, so nothing changes and false is returned.
        if (skillCounts.get(skill) + 1 <= skillLimits.get(skill))
        {
            skillCounts.put(skill, skillCounts.get(skill) + 1);
            result = true;
        }
        else
            result = false;
        return result;
    }

    public boolean useSkill(int skill)
    {
        boolean result;
        // Checks the combined count, so the stored count is only decremented when no level-granted
        // count is left and at least one stored count exists.
        if (getSkillCount(skill)>0)
        {
            decrementSkillCount(skill);
            result = true;
        }
        else
            result = false;
        return result;
    }

    public String getName(int skillNumber)
    {
        return managers.getTextManager().getText(skillInfo[skillNumber].getKey());
    }

    public int getSkillCost(int skill)
    {
        return skillInfo[skill].getCost();
    }

    public int getSkipLevelCost()
    {
        return skillInfo[SKILL_SKIP].getCost();
    }

    public int getSkillUpdateCost(int skill)
    {
        int updateLvl = skillUpdateLvls.get(skill);
        List<Integer> coasts = ((ActiveSkill) skillInfo[skill]).getUpdateCoast();

        // Returns 0 once the level has passed the end of the cost list.
        return updateLvl >= coasts.size() ? 0 : ((ActiveSkill) skillInfo[skill]).getUpdateCoast().get(updateLvl);
    }

    public void buySkillUpdate(int skill)
    {
        // Raises the level without a bound check and saves it at once.
        skillUpdateLvls.put(skill, skillUpdateLvls.get(skill) + 1);
        saveUpdateLvlSkillState();
    }

    public boolean getSkillUpdateble(int skill)
    {
        int listSize = ((ActiveSkill) skillInfo[skill]).getUpdateCoast().size();
        int skillLevel = skillUpdateLvls.get(skill);

        // True while the level is below the number of upgrade costs: with two costs, levels 0 and
        // 1 can be upgraded and level 2 cannot.
        return listSize >= (skillLevel+1);
    }

    public void buySkill(int skill)
    {
        // The result of the limit check is ignored; the counts file is rewritten either way.
        incrementStoredSkillCount(skill);
        saveCountsSkillState();
    }

    public void buySkipLevel()
    {
        incrementStoredSkillCount(SKILL_SKIP);
        saveCountsSkillState();
    }
}
