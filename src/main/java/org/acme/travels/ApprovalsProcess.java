/*
 * Defines a two-step approval workflow for a traveller and publishes it as a Spring bean that
 * Kogito can start. The process() method builds the graph in order: a start node, a first-line
 * human task, a second-line human task and an end node. Four process variables travel through the
 * task inputs and outputs. Every createInstance overload returns an ApprovalsProcessInstance,
 * built from a new or supplied ApprovalsModel or by wrapping an existing WorkflowProcessInstance.
 * The overloads taking a plain Model cast it before delegating.
 */
package org.acme.travels;

import java.util.Arrays;

import org.jbpm.process.core.datatype.DataTypeResolver;
import org.jbpm.ruleflow.core.RuleFlowProcessFactory;
import org.jbpm.ruleflow.core.factory.EndNodeFactory;
import org.jbpm.ruleflow.core.factory.HumanTaskNodeFactory;
import org.jbpm.ruleflow.core.factory.StartNodeFactory;
import org.jbpm.workflow.core.impl.DataAssociation;
import org.jbpm.workflow.core.impl.DataDefinition;
import org.jbpm.workflow.core.node.Assignment;
import org.kie.api.runtime.process.WorkflowProcessInstance;
import org.kie.kogito.Model;
import org.kie.kogito.app.Application;
import org.kie.kogito.internal.process.runtime.KogitoWorkItemHandler;
import org.kie.kogito.process.ProcessInstancesFactory;
import org.kie.kogito.process.impl.AbstractProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean name approvals is the same string as the process id passed to createProcess in
 * process().
 */
@Component("approvals")
public class ApprovalsProcess extends AbstractProcess<ApprovalsModel> {

    @Autowired
    public ApprovalsProcess(Application app, ProcessInstancesFactory processInstancesFactory) {
        // An empty handler array means no work item handlers are passed in here, and Arrays.asList
        // gives the superclass a fixed-size list.
        super(app, Arrays.asList(new KogitoWorkItemHandler[0]), processInstancesFactory);
        // Only this injected constructor calls activate(); the no-argument constructor below does
        // not.
        this.activate();
    }

    public ApprovalsProcess() {
        // Builds the process with no application, no instances factory and no call to activate().
        super();
    }

    @Override
    public ApprovalsProcessInstance createInstance(ApprovalsModel value) {
        // Each new instance gets its own process runtime from createProcessRuntime().
        return new ApprovalsProcessInstance(this, value, this.createProcessRuntime());
    }

    @Override
    public ApprovalsProcessInstance createInstance(String businessKey, ApprovalsModel value) {
        // Same as the overload above, except the instance also carries the given business key.
        return new ApprovalsProcessInstance(this, value, businessKey, this.createProcessRuntime());
    }

    @Override
    public ApprovalsModel createModel() {
        return new ApprovalsModel();
    }

    @Override
    public ApprovalsProcessInstance createInstance(Model value) {
        // The cast throws ClassCastException when value is not an ApprovalsModel, while a null
        // value passes through and later binds as an empty variable map.
        return this.createInstance((ApprovalsModel) value);
    }

    @Override
    public ApprovalsProcessInstance createInstance(String businessKey, Model value) {
        return this.createInstance(businessKey, (ApprovalsModel) value);
    }

    @Override
    public ApprovalsProcessInstance createInstance(WorkflowProcessInstance wpi) {
        // Wraps an existing workflow instance with a blank model and attaches a fresh runtime,
        // unlike createReadOnlyInstance below.
        return new ApprovalsProcessInstance(this, this.createModel(), this.createProcessRuntime(), wpi);
    }

    @Override
    public ApprovalsProcessInstance createReadOnlyInstance(WorkflowProcessInstance wpi) {
        // No process runtime is passed, which is the only difference from the wrapping overload
        // above.
        return new ApprovalsProcessInstance(this, this.createModel(), wpi);
    }

    protected org.kie.api.definition.process.Process process() {
        RuleFlowProcessFactory factory = RuleFlowProcessFactory.createProcess("approvals");
        // Variables
        factory.variable("approver", DataTypeResolver.fromClass(String.class), null, "customTags", null);
        // approver receives the first task's actor, and traveller is fed to both tasks. The two
        // Boolean variables receive each task's approved output, and each variable is tagged with
        // customTags.
        factory.variable("traveller", DataTypeResolver.fromClass(Traveller.class), null, "customTags", null);
        factory.variable("firstLineApproval", DataTypeResolver.fromClass(Boolean.class), null, "customTags", null);
        factory.variable("secondLineApproval", DataTypeResolver.fromClass(Boolean.class), null, "customTags", null);
        // Properties
        factory.name("approvals");
        factory.packageName("org.acme.travels");
        // Not dynamic, so execution follows only the nodes and connections declared below.
        factory.dynamic(false);
        factory.version("1.0");
        factory.visibility("Public");
        // Meta Data
        factory.metaData("securityRoles", "user,managers");
        // securityRoles above holds the roles user and managers as one comma-separated string.
        factory.metaData("TargetNamespace", "http://www.omg.org/bpmn20");
        // Imports
        factory.imports("org.acme.travels.Traveller");
        // Nodes
        StartNodeFactory<?> startNode1 = factory.startNode(1L);
        // Node ids 1 to 4 are what factory.connection links at the end; the x, y, width and height
        // entries are diagram layout values.
        startNode1.name("StartProcess");
        startNode1.interrupting(true);
        startNode1.metaData("UniqueId", "StartEvent_1");
        startNode1.metaData("elementname", "StartProcess");
        startNode1.metaData("x", 46);
        startNode1.metaData("width", 56);
        startNode1.metaData("y", 144);
        startNode1.metaData("height", 56);
        startNode1.done();
        EndNodeFactory<?> endNode2 = factory.endNode(2L);
        endNode2.name("End");
        // terminate(false) makes this a plain end event that completes its own path rather than
        // aborting the whole instance.
        endNode2.terminate(false);
        endNode2.metaData("UniqueId", "EndEvent_1");
        endNode2.metaData("elementname", "End");
        endNode2.metaData("x", 811);
        endNode2.metaData("width", 56);
        endNode2.metaData("y", 144);
        endNode2.metaData("height", 56);
        endNode2.done();
        HumanTaskNodeFactory<?> humanTaskNode3 = factory.humanTaskNode(3L);
        humanTaskNode3.name("First Line approval");
        // These work parameters set static task defaults; the input associations below set
        // TaskName, Skippable, GroupId and Priority again.
        humanTaskNode3.workParameter("NodeName", "First Line approval");
        humanTaskNode3.workParameter("TaskName", "firstLineApproval");
        humanTaskNode3.workParameter("GroupId", "managers");
        humanTaskNode3.workParameter("Priority", "1");
        humanTaskNode3.workParameter("Skippable", "true");
        humanTaskNode3.workParameter("ActorId", "jdoe");
        // TaskName gets its value through an assignment whose source is the firstLineApproval
        // definition, so the association has an empty source list.
        humanTaskNode3.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_1_TaskNameInputX", "TaskName", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("firstLineApproval", "firstLineApproval", "java.lang.Object", null), 
                new DataDefinition("UserTask_1_TaskNameInputX", "TaskName", "Object", null)
                )
            ), null) );
        // Passes the traveller variable unchanged into the task's traveller input, typed as
        // Traveller.
        humanTaskNode3.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                new DataDefinition("traveller", "traveller", "java.lang.Object", null)
                ),
            new DataDefinition("UserTask_1_travellerInputX", "traveller", "org.acme.travels.Traveller", null),
            null, null) );
        // Skippable, GroupId and Priority each take a literal expression value (true, managers, 1)
        // rather than a process variable, matching the work parameters above.
        humanTaskNode3.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_1_SkippableInputX", "Skippable", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("688ef3c2-eff1-4690-921b-0e14b608c133", "EXPRESSION (true)", "java.lang.Object", "true"), 
                new DataDefinition("UserTask_1_SkippableInputX", "Skippable", "Object", null)
                )
            ), null) );
        humanTaskNode3.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_1_GroupIdInputX", "GroupId", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("e050139f-e5b7-477d-9dee-804272f4a77b", "EXPRESSION (managers)", "java.lang.Object", "managers"), 
                new DataDefinition("UserTask_1_GroupIdInputX", "GroupId", "Object", null)
                )
            ), null) );
        humanTaskNode3.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_1_PriorityInputX", "Priority", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("9d994b0e-205d-491e-ad11-3e1d923a3f26", "EXPRESSION (1)", "java.lang.Object", "1"), 
                new DataDefinition("UserTask_1_PriorityInputX", "Priority", "Object", null)
                )
            ), null) );
        // The ActorId of whoever completes this task is written into approver, which the second
        // task reads as its excluded owner.
        humanTaskNode3.mapDataOutputAssociation(new DataAssociation(
            Arrays.<DataDefinition>asList(
                new DataDefinition("UserTask_1_ActorIdOutputX", "ActorId", "java.lang.String", null)
                ),
            new DataDefinition("approver", "approver", "java.lang.Object", null),
            null, null));
        // The Boolean approved output lands in firstLineApproval. No gateway follows, so the flow
        // moves on to the second task whatever the value.
        humanTaskNode3.mapDataOutputAssociation(new DataAssociation(
            Arrays.<DataDefinition>asList(
                new DataDefinition("UserTask_1_approvedOutputX", "approved", "java.lang.Boolean", null)
                ),
            new DataDefinition("firstLineApproval", "firstLineApproval", "java.lang.Object", null),
            null, null) );
        // On both human tasks, layout metadata is set after done(), whereas the start and end
        // nodes set it before.
        humanTaskNode3.done();
        humanTaskNode3.metaData("UniqueId", "UserTask_1");
        humanTaskNode3.metaData("elementname", "First Line approval");
        humanTaskNode3.metaData("x", 210);
        humanTaskNode3.metaData("width", 190);
        humanTaskNode3.metaData("y", 115);
        humanTaskNode3.metaData("height", 115);
        HumanTaskNodeFactory<?> humanTaskNode4 = factory.humanTaskNode(4L);
        humanTaskNode4.name("Second Line approval");
        humanTaskNode4.workParameter("NodeName", "Second Line approval");
        humanTaskNode4.workParameter("TaskName", "secondLineApproval");
        humanTaskNode4.workParameter("GroupId", "managers");
        humanTaskNode4.workParameter("Priority", "1");
        humanTaskNode4.workParameter("Skippable", "true");
        humanTaskNode4.workParameter("ActorId", "jdoe");
        // Same shape as the first task, but the TaskName assignment reads secondLineApproval.
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_2_TaskNameInputX", "TaskName", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("secondLineApproval", "secondLineApproval", "java.lang.Object", null), 
                new DataDefinition("UserTask_2_TaskNameInputX", "TaskName", "Object", null)
                )
            ), null) );
        // Feeds approver, the first task's actor, into ExcludedOwnerId, so the person who gave the
        // first-line approval is named as excluded from owning this task.
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                new DataDefinition("approver", "approver", "java.lang.Object", null)
                ),
            new DataDefinition("UserTask_2_ExcludedOwnerIdInputX", "ExcludedOwnerId", "java.lang.String", null),
            null, null) );
        // The same traveller mapping as the first task, so both approvers see the same traveller
        // data.
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                new DataDefinition("traveller", "traveller", "java.lang.Object", null)
                ),
            new DataDefinition("UserTask_2_travellerInputX", "traveller", "org.acme.travels.Traveller", null),
            null, null) );
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_2_SkippableInputX", "Skippable", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("efc9e056-cd93-4f68-9418-9b933c12ed80", "EXPRESSION (true)", "java.lang.Object", "true"), 
                new DataDefinition("UserTask_2_SkippableInputX", "Skippable", "Object", null)
                )
            ), null) );
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_2_GroupIdInputX", "GroupId", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("3f9aabb1-f5af-49a7-a38e-9fd7bd702f0d", "EXPRESSION (managers)", "java.lang.Object", "managers"), 
                new DataDefinition("UserTask_2_GroupIdInputX", "GroupId", "Object", null)
                )
            ), null) );
        humanTaskNode4.mapDataInputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                ),
            new DataDefinition("UserTask_2_PriorityInputX", "Priority", "Object", null),
            Arrays.<Assignment>asList(new Assignment(null, 
                new DataDefinition("9feb9636-2cb7-4b0e-af0f-f0fcf92fe05d", "EXPRESSION (1)", "java.lang.Object", "1"), 
                new DataDefinition("UserTask_2_PriorityInputX", "Priority", "Object", null)
                )
            ), null) );
        // Only the approved output is mapped here, so the second task's actor is stored in no
        // variable.
        humanTaskNode4.mapDataOutputAssociation( new DataAssociation( 
            Arrays.<DataDefinition>asList(
                new DataDefinition("UserTask_2_approvedOutputX", "approved", "java.lang.Boolean", null)
                ),
            new DataDefinition("secondLineApproval", "secondLineApproval", "java.lang.Object", null),
            null, null) );
        humanTaskNode4.done();
        humanTaskNode4.metaData("UniqueId", "UserTask_2");
        humanTaskNode4.metaData("elementname", "Second Line approval");
        humanTaskNode4.metaData("x", 541);
        humanTaskNode4.metaData("width", 171);
        humanTaskNode4.metaData("y", 115);
        humanTaskNode4.metaData("height", 114);
        // Connections
        factory.connection(4L, 2L, "SequenceFlow_6");
        factory.connection(1L, 3L, "SequenceFlow_4");
        factory.connection(3L, 4L, "SequenceFlow_5");
        // validate() checks the assembled definition before getProcess() returns it.
        factory.validate();
        return factory.getProcess();
    }

}
