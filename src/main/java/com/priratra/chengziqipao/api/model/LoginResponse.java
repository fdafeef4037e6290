/*
 * Holds a login reply: a status code, message, timestamp and a nested Data with the token, risk
 * status, user type, device value, user id and flags. The top-level accessors reach into Data and
 * return null, 0 or false when it is absent, so TokenManager.saveToken can read the token and risk
 * status without checking for data. isSuccess combines the code with a non-empty token.
 */
package com.priratra.chengziqipao.api.model;

public class LoginResponse {
    private int code;           // 响应码
    private String message;     // 响应消息
    private Data data;          // 响应数据
    private long timestamp;     // 时间戳

    // 内部Data类
    public static class Data {
        private String token;        // 认证Token
        private int riskStatus;      // 风险状态
        private int userType;        // 用户类型
        private String deviceVal;    // 设备标识

        private String showUserId;
        private boolean umInit;

        private int deduction;

        // Getters and Setters
        public boolean isUmInit() {
            return umInit;
        }

        public void setUmInit(boolean umInit) {
            this.umInit = umInit;
        }

        public String getShowUserId() {
            return showUserId;
        }

        public void setShowUserId(String showUserId) {
            this.showUserId = showUserId;
        }

        // uid 与 showUserId 共用同一字段
        public String getUid() {
            return showUserId;
        }

        /**
         * This writes showUserId, so setUid and setShowUserId overwrite each other and both
         * getters return the last value set.
         */
        public void setUid(String showUserId) {
            this.showUserId = showUserId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getRiskStatus() {
            return riskStatus;
        }

        public void setRiskStatus(int riskStatus) {
            this.riskStatus = riskStatus;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getDeviceVal() {
            return deviceVal;
        }

        public void setDeviceVal(String deviceVal) {
            this.deviceVal = deviceVal;
        }


        public int getDeduction() {
            return deduction;
        }

        public void setDeduction(int deduction) {
            this.deduction = deduction;
        }

        // 判断是否应该扣减功能
        public boolean shouldDeduct() {
            // Only the exact value 1 counts; 0, 2 and -1 all return false.
            return this.deduction == 1;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "token='" + token + '\'' +
                    ", riskStatus=" + riskStatus +
                    ", userType=" + userType +
                    ", deviceVal='" + deviceVal + '\'' +
                    ", showUserId='" + showUserId + '\'' +
                    ", umInit=" + umInit +
                    ", deduction=" + deduction +
                    '}';
        }
    }

    // Getters and Setters
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // 判断是否应该扣减功能
    public boolean shouldDeduct() {
        return this.data != null && this.data.shouldDeduct();
    }

    // 业务相关方法
    public boolean isSuccess() {
        // Example: code 200 with a token of "" returns false, as does code 200 with no data; a
        // non-empty token under code 500 also fails.
        return code == 200 && data != null && data.getToken() != null && !data.getToken().isEmpty();
    }

    public String getToken() {
        return data != null ? data.getToken() : null;
    }

    public int getRiskStatus() {
        // A missing data block gives 0, the same number as an unset riskStatus, so callers cannot
        // tell the two cases apart.
        return data != null ? data.getRiskStatus() : 0;
    }

    public String getUid() {
        // Data.getUid returns the same field as getShowUserId, so both accessors here give
        // identical results.
        return data != null ? data.getUid() : null;
    }

    public String getShowUserId() {
        return data != null ? data.getShowUserId() : null;
    }

    public boolean isUmInit() {
        return data != null && data.isUmInit();
    }

    public int getDeduction() {
        return data != null ? data.getDeduction() : 0;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", timestamp=" + timestamp +
                '}';
    }
}
