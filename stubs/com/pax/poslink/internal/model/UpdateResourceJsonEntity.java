package com.pax.poslink.internal.model;

import java.util.List;

/* The JSON body of a resource-file upload (the POSLink library's own class is not served). */
public class UpdateResourceJsonEntity {
    private String version;
    private List<Request> request;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRequest(List<Request> request) {
        this.request = request;
    }

    public static class Request {
        private String command;
        private Properties properties;

        public void setCommand(String command) {
            this.command = command;
        }

        public void setProperties(Properties properties) {
            this.properties = properties;
        }
    }

    public static class Properties {
        private String data;
        private String offset;
        private String flag;
        private String packageType;
        private String targetDevice;

        public void setData(String data) {
            this.data = data;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public void setTargetDevice(String targetDevice) {
            this.targetDevice = targetDevice;
        }
    }
}
