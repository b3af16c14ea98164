/*
 * Holds a skill's id, key, limit and cost, set once in the constructor and exposed only through
 * getters.
 */
package com.obbevel.controller.preferences;

public class Skill {
    private int id;
    private String key;
    private int limit;
    private int cost;

    public Skill(int id, String key, int limit, int cost) {
        this.id = id;
        this.key = key;
        this.limit = limit;
        this.cost = cost;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getCost() {
        return cost;
    }

    public int getLimit() {
        return limit;
    }
}
