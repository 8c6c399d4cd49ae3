package com.valrivio.fuzeapp.domain.model.meetings;

/** ICE servers for video, as the meetings service gives them. */
public class IceServersResponse {
}
