/*
 * Models the to-do reply as a three-level tree: programs, each with one category object and a list
 * of task events. All fields are private with getters only and no constructor sets them, so every
 * value is as read from the reply. A key absent from the reply leaves null for objects, strings
 * and lists, 0 for duration and false for done.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * Reply data of /todo: the user's programs, each with its category and its scheduled tasks. Dates
 * are strings; event_date is ISO ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
 */
public class ToDoTaskEntity {

    /**
     * This is null, not empty, when the reply has no programs key, so check for null before
     * iterating.
     */
    private List<ProgramsBean> programs;

    public List<ProgramsBean> getPrograms() {
        return programs;
    }

    /**
     * One program the user is enrolled in.
     */
    public static class ProgramsBean {
        private String program_id;
        private String program_name;
        private String created_date;
        private String description;
        /**
         * Price is a string here, not a number, so parse it before doing any arithmetic with it.
         */
        private String price;
        private String icon_url;
        private String created_by;
        private int duration;
        /**
         * The category comes both as this bare id and as the nested category object below, and
         * nothing here checks that the two agree.
         */
        private String category_id;
        private CategoryBean category;
        private List<TasksBean> tasks;

        public String getProgram_id() {
            return program_id;
        }

        public String getProgram_name() {
            return program_name;
        }

        public String getCreated_date() {
            return created_date;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getCreated_by() {
            return created_by;
        }

        public int getDuration() {
            return duration;
        }

        public String getCategory_id() {
            return category_id;
        }

        public CategoryBean getCategory() {
            return category;
        }

        public List<TasksBean> getTasks() {
            return tasks;
        }

        /**
         * The category a program belongs to.
         */
        public static class CategoryBean {
            private String category_name;
            private String created_by;
            private String created_date;
            private String description;
            private String updated_date;

            public String getCategory_name() {
                return category_name;
            }

            public String getCreated_by() {
                return created_by;
            }

            public String getCreated_date() {
                return created_date;
            }

            public String getDescription() {
                return description;
            }

            public String getUpdated_date() {
                return updated_date;
            }
        }

        /**
         * One scheduled event of a program's action plan; done tells whether it was marked done.
         */
        public static class TasksBean {
            /**
             * Each task repeats its program's id, so a task can be handled apart from the
             * ProgramsBean that holds it.
             */
            private String program_id;
            private String user_id;
            private String event_id;
            private String event_date;
            private String actionplan_id;
            private String assignor;
            private String channel_id;
            private String created_date;
            /**
             * This is false both when the task is not done and when the reply omits the key, since
             * Java's boolean default cannot tell the two apart.
             */
            private boolean done;
            /**
             * Start and end times are plain strings, and no format is checked here.
             */
            private String end_time;
            private String enrollment_date;
            private String price;
            private String solr_query;
            private String start_time;
            private String status;
            private String updated_date;
            private String actionplan_name;

            public String getProgram_id() {
                return program_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getEvent_id() {
                return event_id;
            }

            public String getEvent_date() {
                return event_date;
            }

            public String getActionplan_id() {
                return actionplan_id;
            }

            public String getAssignor() {
                return assignor;
            }

            public String getChannel_id() {
                return channel_id;
            }

            public String getCreated_date() {
                return created_date;
            }

            public boolean isDone() {
                return done;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getEnrollment_date() {
                return enrollment_date;
            }

            public String getPrice() {
                return price;
            }

            public String getSolr_query() {
                return solr_query;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getStatus() {
                return status;
            }

            public String getUpdated_date() {
                return updated_date;
            }

            public String getActionplan_name() {
                return actionplan_name;
            }
        }
    }
}
