package fr.brisarix.jobdoe.candidat.util.pojo.taxonomy;

import java.util.List;

/**
 * The job titles suggested for a typed text.
 */
public class WhatList {

    private List<What> job;

    public List<What> getJob() {
        return job;
    }
}
