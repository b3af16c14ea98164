/*
 * Keeps level progress, gold, per-level records, stars and bonus flags in arrays and mirrors them
 * into four libGDX preference stores. readState loads each store and compares its stored "hash"
 * with String.hashCode of the values joined with a fixed suffix. A group that fails is cleared,
 * and if any group fails, resetAll clears every group. Setters, addGold and spendGold change only
 * memory, so the values are persisted only by a later saveLevelsState or saveBonusState, and each
 * save rewrites the hash.
 */
package com.obbevel.controller.preferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Progress {
    private static final String PREFERENCES_BONUS = "bonus";
    private static final String PREFERENCES_PROGRESS = "progress";
    private static final String PREFERENCES_RECORDS = "records";
    private static final String PREFERENCES_STARS = "stars";

    /**
     * Arrays have LEVEL_COUNT + 1 slots so levels index from 1; slot 0 is used by progress and
     * bonuses.
     */
    protected static final int LEVEL_COUNT = 18;
    private int gold;
    /**
     * Loaded from "count", replaced by LEVEL_COUNT when 0, capped by the progress and bonus string
     * builders, and set to LEVEL_COUNT by every saveLevelsState.
     */
    private int levelCount;
    private Preferences preferencesBonus;
    private Preferences preferencesProgress;
    private Preferences preferencesRecords;
    private Preferences preferencesStars;

    private int[] records = new int[LEVEL_COUNT + 1]; // заполняем нулями

    private boolean[] progress = new boolean[LEVEL_COUNT + 1];
    private int[] stars = new int[LEVEL_COUNT + 1];
    private boolean[] bonuses = new boolean[LEVEL_COUNT + 1];


    /**
     * Progress is read first because it sets levelCount, which the records and bonus hashes depend
     * on.
     */
    public void readState() {
        boolean validProgress = readPreferencesProgress();
        boolean validRecords = readPreferencesRecords();
        boolean validStars = readPreferencesStars();
        boolean validBonuses = readPreferencesBonuses();
        if (!validProgress || !validRecords || !validStars || !validBonuses){
            resetAll();
        }
    }

    /**
     * Each store is fetched from Gdx.app once and cached, so Gdx.app must exist before the first
     * call.
     */
    public Preferences getPreferencesProgress() {
        if (preferencesProgress == null)
            preferencesProgress = Gdx.app.getPreferences(PREFERENCES_PROGRESS);
        return preferencesProgress;
    }

    public Preferences getPreferencesBonuses() {
        if (preferencesBonus == null)
            preferencesBonus = Gdx.app.getPreferences(PREFERENCES_BONUS);
        return preferencesBonus;
    }

    public Preferences getPreferencesRecords() {
        if (preferencesRecords == null)
            preferencesRecords = Gdx.app.getPreferences(PREFERENCES_RECORDS);
        return preferencesRecords;
    }
    public Preferences getPreferencesStars() {
        if (preferencesStars == null)
            preferencesStars = Gdx.app.getPreferences(PREFERENCES_STARS);
        return preferencesStars;
    }


    /**
     * Missing keys default to 0; returns true only when the stored hash matches, otherwise the
     * stars are zeroed and all groups are saved.
     */
    public boolean readPreferencesStars() {
        boolean valid = false;
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            stars[i] = getPreferencesStars().getInteger(Integer.toString(i), 0);
        }
        int hash = getPreferencesStars().getInteger("hash", 0);
        if (hash != calculateStarsHash()) {
            resetStarsValues();
        }else {
            valid = true;
        }
        return valid;
    }

    public boolean readPreferencesRecords() {
        boolean valid = false;
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            records[i] = getPreferencesRecords().getInteger(Integer.toString(i), 0);
        }
        int hash = getPreferencesRecords().getInteger("hash", 0);
        if (hash != calculateRecordsHash()) {
            resetRecordsValues();
        }else {
            valid = true;
        }
        return valid;
    }

    public int calculateRecordsHash() {
        String s = getRecordsValuesString() + "super_secret_key";
        return s.hashCode();
    }
    /**
     * Numbers are joined with no separator, so records 12 and 3 give "123"; only levels
     * 1..levelCount are included.
     */
    public String getRecordsValuesString() {
        String result = "";
        for (int i = 1; i <= levelCount; i++) {
            result += Integer.toString(records[i]);
        }
        return result;
    }

    /**
     * saveLevelsState writes all four groups from the current arrays, not just records.
     */
    public void resetRecordsValues() {
        for (int i = 1; i <= levelCount; i++) {
            records[i] = 0;
        }
        saveLevelsState();
    }

    public boolean readPreferencesProgress() {
        boolean valid = false;
        // isLevelOpen(1) reads progress[0], and slot 0 is never stored, so it is set on every
        // read.
        progress[0] = true; // нулевой уровень открыт всегда
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            progress[i] = getPreferencesProgress().getBoolean(Integer.toString(i), false);
        }
        gold = getPreferencesProgress().getInteger("gold", 0);
        levelCount = getPreferencesProgress().getInteger("count", 0);
        if (levelCount == 0) { // если количество уровней не сохранено
            levelCount = LEVEL_COUNT; // по умолчанию устанавливаем все уровни
        }
        int hash = getPreferencesProgress().getInteger("hash", 0);
        if (hash != calculateProgressHash()) {
            resetProgressValues();
        }else {
            valid = true;
        }
        return valid;
    }

    public int calculateProgressHash() {
        String s = getProgressValuesString() + "super_secret_key";
        return s.hashCode();
    }
    /**
     * Example: levels 1 and 2 passed, the rest not, and 150 gold give "11", then sixteen "0", then
     * "150".
     */
    public String getProgressValuesString() {
        if (levelCount > LEVEL_COUNT) // ограничиваем количеством существующих уровней
            levelCount = LEVEL_COUNT;
        String result = "";
        for (int i = 1; i <= levelCount; i++) {
            if (i > LEVEL_COUNT)
                break;
            if (progress[i])
                result += "1";
            else
                result += "0";
        }
        result += Integer.toString(gold);
        return result;
    }

    /**
     * Clears progress and gold, then saves every group.
     */
    public void resetProgressValues() {
        for (int i = 1; i <= levelCount; i++) {
            progress[i] = false;
        }
        gold = 0;
        saveLevelsState();
    }

    public int calculateStarsHash() {
        String s = getStarsValuesString() + "super_secret_key";
        return s.hashCode();
    }
    /**
     * Unlike the progress and bonus strings, this always covers all LEVEL_COUNT levels.
     */
    public String getStarsValuesString() {
        String result = "";
        for (int i = 1; i <= LEVEL_COUNT; i++) {
            result += Integer.toString(stars[i]);
        }
        return result;
    }

    public void resetStarsValues() {
        for (int i = 1; i <= LEVEL_COUNT; i++) {
            stars[i] = 0;
        }
        saveLevelsState();
    }

    /**
     * Each step saves, so the stores are written several times; the end state has every group
     * cleared.
     */
    public void resetAll(){
        resetProgressValues();
        resetBonusesValues();
        resetStarsValues();
        resetRecordsValues();
    }

    /**
     * Bonus flags start at index 0, unlike the other groups.
     */
    public boolean readPreferencesBonuses() {
        boolean valid = false;
        for(int i = 0; i <= LEVEL_COUNT; i++) {
            bonuses[i] = getPreferencesBonuses().getBoolean(Integer.toString(i), false);
        }
        int hash = getPreferencesBonuses().getInteger("hash", 0);
        int calcHash = calculateBonusesHash();
        if(hash != calcHash) {
            resetBonusesValues();
        }else {
            valid = true;
        }
        return valid;
    }

    public int calculateBonusesHash() {
        String s = getBonusesValuesString() + "super_secret_key";
        return s.hashCode();
    }

    /**
     * Example: levelCount 18 with only bonus 0 set gives "1" followed by eighteen "0".
     */
    public String getBonusesValuesString() {
        if(levelCount > LEVEL_COUNT) // ограничиваем количеством существующих уровней
            levelCount = LEVEL_COUNT;
        String result = "";
        for(int i = 0; i <= levelCount; i++) {
            if(i > LEVEL_COUNT) // если больше возможного то не обрабатываем
                break;
            if(bonuses[i])
                result += "1";
            else
                result += "0";
        }
        return result;
    }

    /**
     * Saves only the bonus store.
     */
    public void resetBonusesValues() {
        for(int i = 0; i <= levelCount; i++) {
            bonuses[i] = false;
        }
        saveBonusState();
    }

    /**
     * levelCount is set first so the hashes written here cover every level, and this count is what
     * is stored under "count".
     */
    public void saveLevelsState() {
        levelCount = LEVEL_COUNT;
        saveProgressState();
        saveRecordsState();
        saveStarsState();
        saveBonusState();
    }

    protected void saveProgressState() {
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            getPreferencesProgress().putBoolean(Integer.toString(i), progress[i]);
        }
        getPreferencesProgress().putInteger("gold", gold);
        getPreferencesProgress().putInteger("count", levelCount);
        // The hash is computed from the values just put, and flush commits them together.
        getPreferencesProgress().putInteger("hash", calculateProgressHash());
        getPreferencesProgress().flush();
    }

    protected void saveRecordsState() {
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            getPreferencesRecords().putInteger(Integer.toString(i), records[i]);
        }
        getPreferencesRecords().putInteger("hash", calculateRecordsHash());
        getPreferencesRecords().flush();
    }

    protected void saveStarsState() {
        for(int i = 1; i <= LEVEL_COUNT; i++) {
            getPreferencesStars().putInteger(Integer.toString(i), stars[i]);
        }
        getPreferencesStars().putInteger("hash", calculateStarsHash());
        getPreferencesStars().flush();
    }

    public void saveBonusState() {
        for (int i = 0; i <= LEVEL_COUNT; i++) {
            getPreferencesBonuses().putBoolean(Integer.toString(i), bonuses[i]);
        }
        int calcHash = calculateBonusesHash();
        getPreferencesBonuses().putInteger("hash", calcHash);
        getPreferencesBonuses().flush();
    }

    /**
     * Getters and setters index the arrays directly, so a level outside 0..LEVEL_COUNT throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getRecord(int level) {
        return records[level];
    }

    public void setRecord(int level, int score) {
        records[level] = score;
    }

    public boolean getProgress(int level) {
        return progress[level];
    }

    public void setProgress(int level, boolean value) {
        progress[level] = value;
    }

    public boolean getBonus(int id) {
        return bonuses[id];
    }

    public void setBonus(int id, boolean value) {
        bonuses[id] = value;
    }

    /**
     * A level is open once the one before it is passed; level 3 opens when progress[2] is true.
     */
    public boolean isLevelOpen(int levelNum) {
        return getProgress(levelNum - 1);
    }

    public boolean isLevelExists(int levelNum) {
        return levelNum <= LEVEL_COUNT;
    }

    public void addGold(int diffGold) {
        gold += diffGold;
    }

    public int getStars(int level) {
        return stars[level];
    }

    public void setStars(int level, int starsCount) {
        stars[level] = starsCount;
    }

    /**
     * Example: with 30 gold and a cost of 50 this returns false and gold stays 30.
     */
    public boolean spendGold(int diffGold){
        // Пытаемся списать деньги
        if(gold >= diffGold) { // если хватает
            gold -= diffGold; // списываем
            return true; // вернуть true
        }
        return false; // в противном случае false
    }

    public int getGold() {
        return gold;
    }
}
