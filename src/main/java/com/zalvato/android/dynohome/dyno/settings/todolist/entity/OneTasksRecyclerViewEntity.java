package com.zalvato.android.dynohome.dyno.settings.todolist.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.ToDoTaskEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

public class OneTasksRecyclerViewEntity implements Parcelable, BaseEntityInterface {

    /**
     * Both constructors assign this field, so the Pending default never survives construction. The
     * bean constructor may store null here.
     */
    private ProgramType mProgramType = ProgramType.Pending;

    private String program_id;

    private String user_id;

    private String event_id;

    private String event_date;

    private String actionplan_id;

    private String assignor;

    private String channel_id;

    private String created_date;

    /**
     * Kept as a boolean but parceled as one byte, 1 for true and 0 for false.
     */
    private boolean done;

    private String end_time;

    private String enrollment_date;

    private String price;

    private String solr_query;

    private String start_time;

    private String status;

    private String updated_date;

    private String actionplan_name;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other.
     */
    protected OneTasksRecyclerViewEntity(Parcel in) {
        // Decodes the ordinal through values(), so 4 becomes History. An int outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        mProgramType = ProgramType.values()[in.readInt()];
        program_id = in.readString();
        user_id = in.readString();
        event_id = in.readString();
        event_date = in.readString();
        actionplan_id = in.readString();
        assignor = in.readString();
        channel_id = in.readString();
        created_date = in.readString();
        // Only a byte equal to 1 reads as done, and writeToParcel writes only 0 or 1.
        done = in.readByte() == 1 ? true : false;
        end_time = in.readString();
        enrollment_date = in.readString();
        price = in.readString();
        solr_query = in.readString();
        start_time = in.readString();
        status = in.readString();
        updated_date = in.readString();
        actionplan_name = in.readString();
    }

    /**
     * Takes the type from the caller rather than from the bean; OneProgramRecyclerViewEntity
     * passes its own type, which can be null. Every other field is a direct copy from the bean.
     */
    public OneTasksRecyclerViewEntity(ToDoTaskEntity.ProgramsBean.TasksBean tasksBean, ProgramType programType) {
        mProgramType = programType;
        program_id = tasksBean.getProgram_id();

        user_id = tasksBean.getUser_id();

        event_id = tasksBean.getEvent_id();

        event_date = tasksBean.getEvent_date();

        actionplan_id = tasksBean.getActionplan_id();

        assignor = tasksBean.getAssignor();

        channel_id = tasksBean.getChannel_id();

        created_date = tasksBean.getCreated_date();

        done = tasksBean.isDone();

        end_time = tasksBean.getEnd_time();

        enrollment_date = tasksBean.getEnrollment_date();

        price = tasksBean.getPrice();

        solr_query = tasksBean.getSolr_query();

        start_time = tasksBean.getStart_time();

        status = tasksBean.getStatus();

        updated_date = tasksBean.getUpdated_date();

        actionplan_name = tasksBean.getActionplan_name();
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    /**
     * Changing the type also changes what getViewType returns and where TaskComparator places this
     * task.
     */
    public void setProgramType(ProgramType programType) {
        mProgramType = programType;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getActionplan_id() {
        return actionplan_id;
    }

    public void setActionplan_id(String actionplan_id) {
        this.actionplan_id = actionplan_id;
    }

    public String getAssignor() {
        return assignor;
    }

    public void setAssignor(String assignor) {
        this.assignor = assignor;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnrollment_date() {
        return enrollment_date;
    }

    public void setEnrollment_date(String enrollment_date) {
        this.enrollment_date = enrollment_date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSolr_query() {
        return solr_query;
    }

    public void setSolr_query(String solr_query) {
        this.solr_query = solr_query;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getActionplan_name() {
        return actionplan_name;
    }

    public void setActionplan_name(String actionplan_name) {
        this.actionplan_name = actionplan_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mProgramType must be non-null here, because ordinal() is called on it.
        dest.writeInt(mProgramType.ordinal());
        dest.writeString(program_id);
        dest.writeString(user_id);
        dest.writeString(event_id);
        dest.writeString(event_date);
        dest.writeString(actionplan_id);
        dest.writeString(assignor);
        dest.writeString(channel_id);
        dest.writeString(created_date);
        dest.writeByte((byte) (done ? 1 : 0));
        dest.writeString(end_time);
        dest.writeString(enrollment_date);
        dest.writeString(price);
        dest.writeString(solr_query);
        dest.writeString(start_time);
        dest.writeString(status);
        dest.writeString(updated_date);
        dest.writeString(actionplan_name);

    }

    /**
     * ProgramsEntity passes this CREATOR to createTypedArrayList to rebuild its timeline lists.
     */
    public static final Creator<OneTasksRecyclerViewEntity> CREATOR = new Creator<OneTasksRecyclerViewEntity>() {
        @Override
        public OneTasksRecyclerViewEntity createFromParcel(Parcel in) {
            return new OneTasksRecyclerViewEntity(in);
        }

        @Override
        public OneTasksRecyclerViewEntity[] newArray(int size) {
            return new OneTasksRecyclerViewEntity[size];
        }
    };

    /**
     * Uses the same ordinal numbering as OneProgramRecyclerViewEntity.getViewType, so TimeLine
     * gives 3.
     */
    @Override
    public int getViewType() {
        return mProgramType.ordinal();
    }
}
