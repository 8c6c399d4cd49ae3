package com.valrivio.fuzeapp.domain.model.sit;

import com.valrivio.fuzeapp.domain.model.fuzecc.CCAlert.CCAlertType;

/** Body of a queue alert rule: what it measures, on which queue, its three levels and whether it is on. */
public class AlertRules {

    private String id;
    private CCAlertType type;
    private String name;
    private String queueName;
    private AlertsThresholds thresholds;
    private boolean enabled;

    public AlertRules(String id, CCAlertType type, String name, String queueName, AlertsThresholds thresholds,
            boolean enabled) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.queueName = queueName;
        this.thresholds = thresholds;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public CCAlertType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getQueueName() {
        return queueName;
    }

    public AlertsThresholds getThresholds() {
        return thresholds;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The three warning levels, least to most critical; a level left out is null. */
    public static class AlertsThresholds {

        private Integer alert1;
        private Integer alert2;
        private Integer alert3;

        public AlertsThresholds(Integer alert1, Integer alert2, Integer alert3) {
            this.alert1 = alert1;
            this.alert2 = alert2;
            this.alert3 = alert3;
        }

        public Integer getAlert1() {
            return alert1;
        }

        public Integer getAlert2() {
            return alert2;
        }

        public Integer getAlert3() {
            return alert3;
        }
    }
}
