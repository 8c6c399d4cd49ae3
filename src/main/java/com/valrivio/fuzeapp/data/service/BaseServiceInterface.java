package com.valrivio.fuzeapp.data.service;

/** What every data service offers besides its calls: pointing it at another server. */
public interface BaseServiceInterface {

    void updateBaseUrl(String baseUrl);
}
