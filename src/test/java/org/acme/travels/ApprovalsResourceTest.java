/*
 * Drives the approvals REST endpoints end to end through MockMvc against the real process with
 * file-based persistence. The helpers chain the calls: start posts a traveller and returns the new
 * instance id, task reads the first task id visible to a manager in group managers, and act posts
 * a task transition as that manager. The tests walk through both approval steps, skipping a step,
 * and the refusals for outsiders and for the first approver acting again.
 */
package org.acme.travels;

import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

/**
 * A random folder under the system temp dir for each context keeps instances stored by earlier
 * runs out of these tests.
 */
@SpringBootTest(properties = "kogito.persistence.filesystem.path=${java.io.tmpdir}/approvals-test-${random.uuid}")
@AutoConfigureMockMvc
class ApprovalsResourceTest {

    @Autowired
    MockMvc mvc;

    @Test
    void startsAndShowsAnApproval() throws Exception {
        String id = start("John");
        mvc.perform(get("/approvals/" + id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id))
                .andExpect(jsonPath("$.traveller.firstName").value("John"))
                .andExpect(jsonPath("$.firstLineApproval").value(nullValue()))
                .andExpect(jsonPath("$.secondLineApproval").value(nullValue()));
    }

    @Test
    void firstLineApprovalOpensSecondLineWithoutItsApprover() throws Exception {
        String id = start("John");
        mvc.perform(get("/approvals/" + id + "/tasks?user=jdoe&group=managers"))
                .andExpect(jsonPath("$[0].name").value("firstLineApproval"))
                .andExpect(jsonPath("$[0].parameters.traveller.firstName").value("John"));
        // The test expects that completing the first task as jdoe records jdoe as approver and the
        // approved result as firstLineApproval.
        act(id, task(id, "jdoe"), "jdoe", "{\"approved\": true}").andExpect(status().isOk())
                .andExpect(jsonPath("$.approver").value("jdoe"))
                .andExpect(jsonPath("$.firstLineApproval").value(true));
        mvc.perform(get("/approvals/" + id + "/tasks?user=jdoe&group=managers")).andExpect(jsonPath("$", empty()));
        mvc.perform(get("/approvals/" + id + "/tasks?user=mary&group=managers"))
                .andExpect(jsonPath("$[0].name").value("secondLineApproval"))
                .andExpect(jsonPath("$[0].parameters.ExcludedOwnerId").value("jdoe"));
    }

    @Test
    void secondLineApprovalCompletesTheApproval() throws Exception {
        String id = start("John");
        act(id, task(id, "jdoe"), "jdoe", "{\"approved\": true}");
        act(id, task(id, "mary"), "mary", "{\"approved\": false}").andExpect(status().isOk())
                .andExpect(jsonPath("$.secondLineApproval").value(false));
        // After the second approval completes, the instance is no longer stored, so reading it
        // returns 404.
        mvc.perform(get("/approvals/" + id)).andExpect(status().isNotFound());
    }

    @Test
    void skippedFirstLineLeavesItsApprovalUnset() throws Exception {
        String id = start("Ann");
        // A skip with no body closes the first step without setting firstLineApproval, and the
        // next task is then offered to jdoe, who has not acted.
        mvc.perform(post("/approvals/" + id + "/tasks/" + task(id, "mary") + "?user=mary&group=managers&phase=skip"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.firstLineApproval").value(nullValue()));
        mvc.perform(get("/approvals/" + id + "/tasks?user=jdoe&group=managers"))
                .andExpect(jsonPath("$[0].name").value("secondLineApproval"));
    }

    @Test
    void refusesWhoMayNotActAndUnknownApprovals() throws Exception {
        String id = start("John");
        String first = task(id, "jdoe");
        // bob, who is outside managers, sees no tasks and gets 403 when he posts to one.
        mvc.perform(get("/approvals/" + id + "/tasks?user=bob&group=staff")).andExpect(jsonPath("$", empty()));
        mvc.perform(post("/approvals/" + id + "/tasks/" + first + "?user=bob&group=staff")
                .contentType(MediaType.APPLICATION_JSON).content("{\"approved\": true}"))
                .andExpect(status().isForbidden());
        act(id, first, "jdoe", "{\"approved\": true}");
        // jdoe is refused the second task after approving the first.
        act(id, task(id, "mary"), "jdoe", "{\"approved\": true}").andExpect(status().isForbidden());
        mvc.perform(get("/approvals/unknown")).andExpect(status().isNotFound());
    }

    private String start(String firstName) throws Exception {
        // Only the traveller is set, so both approvals start out null.
        String body = "{\"traveller\": {\"firstName\": \"" + firstName + "\", \"lastName\": \"Doe\"}}";
        return JsonPath.read(mvc.perform(post("/approvals").contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), "$.id");
    }

    private String task(String id, String manager) throws Exception {
        // Takes the id of the first task listed for that manager.
        return JsonPath.read(mvc.perform(get("/approvals/" + id + "/tasks?user=" + manager + "&group=managers"))
                .andReturn().getResponse().getContentAsString(), "$[0].id");
    }

    private ResultActions act(String id, String taskId, String manager, String body) throws Exception {
        return mvc.perform(post("/approvals/" + id + "/tasks/" + taskId + "?user=" + manager + "&group=managers")
                .contentType(MediaType.APPLICATION_JSON).content(body));
    }

}
