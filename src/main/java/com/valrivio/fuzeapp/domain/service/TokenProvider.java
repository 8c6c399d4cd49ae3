package com.valrivio.fuzeapp.domain.service;

/** Gives the data services the current auth token (empty or null when there is none). */
public interface TokenProvider {

    String getToken();
}
