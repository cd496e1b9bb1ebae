/*
 * Maps one row of the eventListener table, which ties a PolicyRuleEntity to an event string and an
 * EventType. The rule, event and eventType columns share one unique index, so a rule can hold each
 * event and type pair only once. The public constructor leaves the rule unset, so setRule must be
 * called before the row is stored, because the rule column does not allow null.
 */
package com.teldelio.sentinel.android.mobileagent.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "eventListener")
public final class EventListener {
    public static final String EVENT_FIELD = "event";
    public static final String EVENT_TYPE_FIELD = "eventType";
    private static final String ID_FIELD = "id";
    public static final String RULE_FIELD = "rule";
    private static final String UNIQUE_EVENT_TYPE_RULE_INDEX = "unique_event_type_and_rule_ids";

    @DatabaseField(columnName = ID_FIELD, generatedId = true, canBeNull = false)
    private int id;
    /**
     * With foreign = true, ORMLite stores only the rule's id in this column, so a listener read
     * back has a rule object with only its id filled in unless that rule is refreshed.
     */
    @DatabaseField(columnName = RULE_FIELD, foreign = true, canBeNull = false, uniqueIndexName = UNIQUE_EVENT_TYPE_RULE_INDEX)
    private PolicyRuleEntity rule;
    @DatabaseField(columnName = EVENT_FIELD, canBeNull = false, uniqueIndexName = UNIQUE_EVENT_TYPE_RULE_INDEX)
    private String event;
    @DatabaseField(columnName = EVENT_TYPE_FIELD, canBeNull = false, uniqueIndexName = UNIQUE_EVENT_TYPE_RULE_INDEX)
    private EventType eventType;

    /**
     * ORMLite uses this no-argument constructor when it builds objects from rows.
     */
    protected EventListener() {
    }

    public EventListener(String event, EventType eventType) {
        super();
        this.event = event;
        this.eventType = eventType;
    }

    /**
     * The comparison includes the generated id, so a listener before saving (id 0) does not equal
     * the same listener after saving. The rule is compared with PolicyRuleEntity.equals, which
     * that class does not override.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventListener)) return false;

        EventListener that = (EventListener) o;

        if (event != null ? !event.equals(that.event) : that.event != null) return false;
        if (eventType != null ? !eventType.equals(that.eventType) : that.eventType != null)
            return false;
        if (id != that.id) return false;
        if (rule != null ? !rule.equals(that.rule) : that.rule != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (event == null ? 0 : event.hashCode());
        result = 31 * result + (eventType == null ? 0 : eventType.hashCode());
        result = 31 * result + id;
        result = 31 * result + (rule == null ? 0 : rule.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return EventListener.class.getName() + "[event=" + event + ", eventType=" + eventType + ", rule=" + rule + "]";
    }

    public String getEvent() {
        return event;
    }

    public EventType getEventType() {
        return eventType;
    }

    public int getId() {
        return id;
    }

    public PolicyRuleEntity getRule() {
        return rule;
    }

    public void setRule(PolicyRuleEntity rule) {
        this.rule = rule;
    }

    public static enum EventType {
        ALARM, MONITOR_PERMISSION, SYSTEM;
    }
}
