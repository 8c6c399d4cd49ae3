package com.valrivio.fuzeapp.domain.model.fuzecc;

/** Body of an agent priority (penalty) change. */
public class PriorityParams {
}
