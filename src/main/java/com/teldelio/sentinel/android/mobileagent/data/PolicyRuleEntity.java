/*
 * Keeps a PolicyRule in the policyRules table as a Jackson JSON string, keyed by the rule's own
 * id. The constructor serialises the rule with a new ObjectMapper. getPolicyRule parses the text
 * with a mapper the caller passes and returns a new PolicyRule on each call.
 */
package com.teldelio.sentinel.android.mobileagent.data;

import com.teldelio.sentinel.android.policy.PolicyRule;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

@DatabaseTable(tableName = "policyRules")
public class PolicyRuleEntity {
    private static final String ID_FIELD = "id";
    private static final String POLICY_RULE_FIELD = "policyRule";

    /**
     * The id is copied from policyRule.id rather than generated, so two rules with the same id map
     * to one row.
     */
    @DatabaseField(columnName = ID_FIELD, id = true, canBeNull = false)
    private int id;
    @DatabaseField(columnName = POLICY_RULE_FIELD, canBeNull = false)
    private String policyRule;

    protected PolicyRuleEntity() {
    }

    public PolicyRuleEntity(PolicyRule policyRule) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();

        this.id = policyRule.id;
        this.policyRule = objectMapper.writeValueAsString(policyRule);
    }

    public int getId() {
        return id;
    }

    public PolicyRule getPolicyRule(ObjectMapper objectMapper) throws IOException {
        return objectMapper.readValue(policyRule, PolicyRule.class);
    }
}
