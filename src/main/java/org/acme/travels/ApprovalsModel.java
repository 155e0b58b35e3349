/*
 * Holds the variables of one approvals instance as a bean and converts them to and from the
 * name-keyed map that the process engine works with. toMap and fromMap use the same four keys, and
 * the id travels outside the map.
 */
package org.acme.travels;

import java.util.HashMap;
import java.util.Map;

import org.kie.kogito.Model;

/**
 * The variables of one approvals instance, under the names that ApprovalsProcess declares.
 */
public class ApprovalsModel implements Model {

    /**
     * Instance id, set by fromMap from its first argument and left out of toMap, so it is never
     * stored as a process variable.
     */
    private String id;
    private String approver;
    private Traveller traveller;
    private Boolean firstLineApproval;
    private Boolean secondLineApproval;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public Traveller getTraveller() {
        return traveller;
    }

    public void setTraveller(Traveller traveller) {
        this.traveller = traveller;
    }

    public Boolean getFirstLineApproval() {
        return firstLineApproval;
    }

    public void setFirstLineApproval(Boolean firstLineApproval) {
        this.firstLineApproval = firstLineApproval;
    }

    public Boolean getSecondLineApproval() {
        return secondLineApproval;
    }

    public void setSecondLineApproval(Boolean secondLineApproval) {
        this.secondLineApproval = secondLineApproval;
    }

    @Override
    public Map<String, Object> toMap() {
        // Unlike Map.of, a HashMap accepts the null values carried by unset approvals or an absent
        // traveller.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("approver", this.approver);
        params.put("traveller", this.traveller);
        params.put("firstLineApproval", this.firstLineApproval);
        params.put("secondLineApproval", this.secondLineApproval);
        return params;
    }

    /**
     * A key missing from params leaves its field null, and a value of the wrong type makes its
     * cast throw ClassCastException.
     */
    public void fromMap(String id, Map<String, Object> params) {
        this.id = id;
        this.approver = (String) params.get("approver");
        this.traveller = (Traveller) params.get("traveller");
        this.firstLineApproval = (Boolean) params.get("firstLineApproval");
        this.secondLineApproval = (Boolean) params.get("secondLineApproval");
    }

}
