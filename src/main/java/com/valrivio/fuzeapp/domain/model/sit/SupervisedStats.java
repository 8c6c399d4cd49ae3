package com.valrivio.fuzeapp.domain.model.sit;

import java.util.List;

/** A page of supervised or watched agents: the users of the page and how many there are in all. */
public class SupervisedStats {

    private int total;
    private List<SupervisedUser> users;

    public int getTotal() {
        return total;
    }

    public List<SupervisedUser> getUsers() {
        return users;
    }
}
