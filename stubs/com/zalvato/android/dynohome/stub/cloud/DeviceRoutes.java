package com.zalvato.android.dynohome.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Device routes of the stand-in cloud (user host): the user's paired sensors, scales and BP
 * monitors (/sensor, sensor/add, sensor/update, sensor/remove, sensor/updateTime), sensor details
 * and firmware (/sensor/info, sensor/updateFwVersion) and linked third-party services
 * (/service/revoke).
 */
final class DeviceRoutes {

    /** Device types as the app numbers them (SensorSettingModel.getDeviceType). */
    static final int TYPE_SENSOR = 0;
    static final int TYPE_SCALE = 1;
    static final int TYPE_BP = 2;

    /** Third-party services the devices list shows. */
    static final String[] SERVICES = {"fitbit", "ihealth", "jawbone", "misfit"};

    /** A device paired to a user. */
    static final class Paired {
        final String name;
        final String serial;
        final int type;
        final String relayType;
        boolean active;
        String updatedDate;

        Paired(String name, String serial, int type, String relayType) {
            this.name = name;
            this.serial = serial;
            this.type = type;
            this.relayType = relayType;
        }
    }

    private DeviceRoutes() {
    }

    static void register(DynoCloudServer server) {
        final Sensors sensors = server.sensors();

        server.route("GET", "sensor", true, request -> {
            Accounts.User user = request.user();
            JsonArray pairedSensor = new JsonArray();
            JsonArray pairedScale = new JsonArray();
            JsonArray pairedBP = new JsonArray();
            JsonObject otherDevices = new JsonObject();
            synchronized (user) {
                for (Paired device : user.devices) {
                    JsonObject json = new JsonObject();
                    if (device.type == TYPE_SENSOR) {
                        json.addProperty("sensor_name", device.name);
                        json.addProperty("active", device.active);
                        json.addProperty("sensor_serialnum", device.serial);
                        json.addProperty("sensor_model_name", sensors.record(device.serial).modelName);
                        json.addProperty("updated_date", device.updatedDate);
                        pairedSensor.add(json);
                    } else {
                        json.addProperty("scale_name", device.name);
                        json.addProperty("active", device.active);
                        json.addProperty("scale_serialnum", device.serial);
                        json.addProperty("updated_date", device.updatedDate);
                        (device.type == TYPE_SCALE ? pairedScale : pairedBP).add(json);
                    }
                }
                for (java.util.Map.Entry<String, String> service : user.services.entrySet()) {
                    JsonObject sync = new JsonObject();
                    sync.addProperty("last_sync_date", service.getValue());
                    otherDevices.add(service.getKey(), sync);
                }
            }
            JsonObject data = new JsonObject();
            data.add("pairedSensor", pairedSensor);
            data.add("pairedScale", pairedScale);
            data.add("pairedBP", pairedBP);
            data.add("otherDevices", otherDevices);
            return Response.ok(data);
        });

        // A newly paired device becomes the active one of its type.
        server.route("POST", "sensor/add", true, request -> {
            String name = request.jsonString("deviceName");
            String serial = request.jsonString("deviceSerialNum");
            int type = Integer.parseInt(request.jsonString("deviceType"));
            if (name == null || serial == null || type < TYPE_SENSOR || type > TYPE_BP) {
                return Response.fail(400, 1, "\"deviceName\", \"deviceSerialNum\" and \"deviceType\" are required");
            }
            Accounts.User user = request.user();
            synchronized (user) {
                if (find(user, name, type) != null) {
                    return Response.fail(400, 1, "the device already exist.");
                }
                Paired device = new Paired(name, serial, type, request.jsonString("relayType"));
                device.updatedDate = Accounts.utc(System.currentTimeMillis());
                user.devices.add(device);
                activate(user, device);
            }
            if (type == TYPE_SENSOR) {
                sensors.record(serial);
            }
            return Response.ok(new JsonObject());
        });

        // Told apart by keys: activeDeviceName, deactiveDeviceName, or both.
        server.route("POST", "sensor/update", true, request -> {
            String activeName = request.jsonString("activeDeviceName");
            String deactiveName = request.jsonString("deactiveDeviceName");
            int type = Integer.parseInt(request.jsonString("deviceType"));
            if (activeName == null && deactiveName == null) {
                return Response.fail(400, 1, "\"activeDeviceName\" or \"deactiveDeviceName\" is required");
            }
            Accounts.User user = request.user();
            synchronized (user) {
                Paired toActivate = activeName == null ? null : find(user, activeName, type);
                Paired toDeactivate = deactiveName == null ? null : find(user, deactiveName, type);
                if ((activeName != null && toActivate == null) || (deactiveName != null && toDeactivate == null)) {
                    return Response.fail(400, 1, "No device existed.");
                }
                if (toDeactivate != null) {
                    toDeactivate.active = false;
                }
                if (toActivate != null) {
                    activate(user, toActivate);
                }
            }
            return Response.ok(new JsonObject());
        });

        server.route("POST", "sensor/remove", true, request -> {
            String name = request.jsonString("removedDeviceName");
            int type = Integer.parseInt(request.jsonString("deviceType"));
            Accounts.User user = request.user();
            synchronized (user) {
                Paired device = find(user, name, type);
                if (device == null) {
                    return Response.fail(400, 1, "No device existed.");
                }
                user.devices.remove(device);
            }
            return Response.ok(new JsonObject());
        });

        // Marks a paired device as just used.
        server.route("POST", "sensor/updateTime", true, request -> {
            String name = request.jsonString("deviceName");
            int type = Integer.parseInt(request.jsonString("deviceType"));
            Accounts.User user = request.user();
            synchronized (user) {
                Paired device = find(user, name, type);
                if (device == null) {
                    return Response.fail(400, 1, "No device existed.");
                }
                device.updatedDate = Accounts.utc(System.currentTimeMillis());
            }
            return Response.ok(new JsonObject());
        });

        server.route("GET", "sensor/info", true, request -> {
            String serial = request.query("sensor_serialnum");
            Accounts.User user = request.user();
            Paired device = null;
            synchronized (user) {
                for (Paired paired : user.devices) {
                    if (paired.serial.equals(serial)) {
                        device = paired;
                    }
                }
            }
            if (device == null) {
                return Response.fail(400, 1, "No device existed.");
            }
            JsonObject info = new JsonObject();
            synchronized (sensors) {
                Sensors.Record record = sensors.record(serial);
                info.addProperty("sensor_serialnum", serial);
                info.addProperty("bd_address", record.bdAddress);
                info.addProperty("company_id", 0);
                info.addProperty("created_date", record.createdDate);
                info.addProperty("current_fw_version", record.currentFw);
                info.addProperty("current_bl_version", record.currentBl);
                info.addProperty("custodian", user.email());
                info.addProperty("hw_version", record.hwVersion);
                info.addProperty("sensor_model_name", record.modelName);
                info.addProperty("sensor_name", device.name);
                info.addProperty("sensor_type", String.valueOf(device.type));
                info.addProperty("updated_by", user.email());
                info.addProperty("updated_date", device.updatedDate);
                sensors.addRelease(info, record);
            }
            return Response.ok(info);
        });

        server.route("POST", "sensor/updateFwVersion", true, request -> {
            String serial = request.jsonString("sensor_serialnum");
            if (serial == null) {
                return Response.fail(400, 1, "\"sensor_serialnum\" is required");
            }
            sensors.reportFirmware(serial, request.jsonString("current_fw_version"),
                    request.jsonString("current_bl_version"));
            return Response.ok(new JsonObject());
        });

        server.route("POST", "service/revoke", true, request -> {
            String service = request.jsonString("service");
            Accounts.User user = request.user();
            synchronized (user) {
                if (service == null || user.services.remove(service) == null) {
                    return Response.fail(400, 1, "Service is not linked");
                }
            }
            return Response.ok(new JsonObject());
        });
    }

    /** Activates a device and deactivates the others of its type: one active device per type. */
    private static void activate(Accounts.User user, Paired device) {
        for (Paired other : user.devices) {
            if (other.type == device.type) {
                other.active = other == device;
            }
        }
    }

    private static Paired find(Accounts.User user, String name, int type) {
        for (Paired device : user.devices) {
            if (device.name.equals(name) && device.type == type) {
                return device;
            }
        }
        return null;
    }
}
