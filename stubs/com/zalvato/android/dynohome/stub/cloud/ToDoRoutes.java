package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * To-do routes of the stand-in cloud (user host): the programs a user is enrolled in and their
 * dated tasks. GET /todo lists today's and coming tasks, GET /todo?start=N a page of earlier ones
 * (newest first), POST /todo/done marks a task done or not done. Programs and tasks are seeded
 * through Accounts.User.addProgram and addTask. A program seeded with an icon colour carries an
 * icon_url, GET /todo/icon?argb=AARRGGBB, which answers a solid square PNG of that colour and
 * asks for no token (the app's image loader sends none).
 */
final class ToDoRoutes {

    /** Tasks per history page. */
    static final int HISTORY_PAGE = 20;

    /** Side of a program icon, in pixels. */
    private static final int ICON_SIZE = 40;

    /** A program a user is enrolled in. */
    static final class Program {
        final String id;
        final String name;
        final String categoryId;
        final String categoryName;
        final String description;
        final int duration;
        final Integer icon;
        final String created;
        final List<Task> tasks = new ArrayList<>();

        Program(String id, String name, String categoryId, String categoryName, String description, int duration, Integer icon) {
            this.id = id;
            this.name = name;
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.description = description;
            this.duration = duration;
            this.icon = icon;
            this.created = Accounts.utc(System.currentTimeMillis());
        }
    }

    /** One dated task of a program. */
    static final class Task {
        final String eventId;
        final String actionPlanName;
        final long eventMillis;
        final int minutes;
        final String created;
        boolean done;
        String updated;

        Task(String eventId, String actionPlanName, long eventMillis, int minutes) {
            this.eventId = eventId;
            this.actionPlanName = actionPlanName;
            // Events fall on whole seconds: the app reads an event date without ".000" as one
            // with no fraction of a second.
            this.eventMillis = eventMillis / 1000 * 1000;
            this.minutes = minutes;
            this.created = Accounts.utc(System.currentTimeMillis());
            this.updated = created;
        }
    }

    private ToDoRoutes() {
    }

    static void register(DynoCloudServer server) {
        server.route("GET", "todo", true, request -> {
            Accounts.User user = request.user();
            String start = request.query("start");
            long today = startOfTodayUtc();
            Map<Program, List<Task>> selected = new LinkedHashMap<>();
            synchronized (user) {
                if (start == null) {
                    for (Program program : user.programs) {
                        for (Task task : program.tasks) {
                            if (task.eventMillis >= today) {
                                add(selected, program, task);
                            }
                        }
                    }
                } else {
                    int offset;
                    try {
                        offset = Integer.parseInt(start);
                    } catch (NumberFormatException e) {
                        return Response.fail(400, 1, "\"start\" must be a number");
                    }
                    List<Object[]> past = new ArrayList<>();
                    for (Program program : user.programs) {
                        for (Task task : program.tasks) {
                            if (task.eventMillis < today) {
                                past.add(new Object[]{program, task});
                            }
                        }
                    }
                    Collections.sort(past, (a, b) -> Long.compare(((Task) b[1]).eventMillis, ((Task) a[1]).eventMillis));
                    for (int i = Math.max(offset, 0); i < past.size() && i < offset + HISTORY_PAGE; i++) {
                        add(selected, (Program) past.get(i)[0], (Task) past.get(i)[1]);
                    }
                }
                return Response.ok(toJson(server.url(), user, selected));
            }
        });

        server.route("GET", "todo/icon", false, request -> {
            BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
            int argb = (int) Long.parseLong(request.query("argb"), 16);
            for (int x = 0; x < ICON_SIZE; x++) {
                for (int y = 0; y < ICON_SIZE; y++) {
                    image.setRGB(x, y, argb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Response.png(png.toByteArray());
        });

        server.route("POST", "todo/done", true, request -> {
            String programId = request.jsonString("program_id");
            String eventId = request.jsonString("event_id");
            boolean done = request.json().has("done") && request.json().get("done").getAsBoolean();
            Accounts.User user = request.user();
            synchronized (user) {
                for (Program program : user.programs) {
                    if (!program.id.equals(programId)) {
                        continue;
                    }
                    for (Task task : program.tasks) {
                        if (task.eventId.equals(eventId)) {
                            task.done = done;
                            task.updated = Accounts.utc(System.currentTimeMillis());
                            return Response.ok(new JsonObject());
                        }
                    }
                }
            }
            return Response.fail(400, 1, "No task existed.");
        });
    }

    private static void add(Map<Program, List<Task>> selected, Program program, Task task) {
        List<Task> tasks = selected.get(program);
        if (tasks == null) {
            tasks = new ArrayList<>();
            selected.put(program, tasks);
        }
        tasks.add(task);
    }

    /** ToDoTaskEntity: {"programs":[{..., "category":{...}, "tasks":[...]}]}. */
    private static JsonObject toJson(String baseUrl, Accounts.User user, Map<Program, List<Task>> selected) {
        JsonArray programs = new JsonArray();
        for (Map.Entry<Program, List<Task>> e : selected.entrySet()) {
            Program program = e.getKey();
            JsonObject category = new JsonObject();
            category.addProperty("category_name", program.categoryName);
            category.addProperty("created_by", "admin");
            category.addProperty("created_date", program.created);
            category.addProperty("description", program.categoryName);
            category.addProperty("updated_date", program.created);
            JsonArray tasks = new JsonArray();
            for (Task task : e.getValue()) {
                JsonObject json = new JsonObject();
                json.addProperty("program_id", program.id);
                json.addProperty("user_id", user.email());
                json.addProperty("event_id", task.eventId);
                json.addProperty("event_date", Accounts.utc(task.eventMillis));
                json.addProperty("actionplan_id", program.id + "-" + task.actionPlanName);
                json.addProperty("actionplan_name", task.actionPlanName);
                json.addProperty("assignor", "admin");
                json.addProperty("channel_id", "app");
                json.addProperty("created_date", task.created);
                json.addProperty("done", task.done);
                json.addProperty("start_time", hourMinute(task.eventMillis));
                json.addProperty("end_time", hourMinute(task.eventMillis + task.minutes * 60000L));
                json.addProperty("enrollment_date", program.created);
                json.addProperty("price", "0");
                json.addProperty("status", task.done ? "done" : "pending");
                json.addProperty("updated_date", task.updated);
                tasks.add(json);
            }
            JsonObject json = new JsonObject();
            json.addProperty("program_id", program.id);
            json.addProperty("program_name", program.name);
            json.addProperty("created_date", program.created);
            json.addProperty("description", program.description);
            json.addProperty("price", "0");
            json.addProperty("created_by", "admin");
            if (program.icon != null) {
                json.addProperty("icon_url", String.format("%stodo/icon?argb=%08X", baseUrl, program.icon));
            }
            json.addProperty("duration", program.duration);
            json.addProperty("category_id", program.categoryId);
            json.add("category", category);
            json.add("tasks", tasks);
            programs.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("programs", programs);
        return data;
    }

    /** "HH:mm" in UTC, the form the task views split at ':'. */
    private static String hourMinute(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return String.format(java.util.Locale.US, "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private static long startOfTodayUtc() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
