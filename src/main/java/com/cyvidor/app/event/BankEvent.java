/*
 * Defines the payload objects passed around after bank list, detail and post requests. Each
 * success class holds its result plus an int type supplied by whoever creates it. Each failure
 * class carries no data, so its class alone marks which request failed.
 */
package com.cyvidor.app.event;

import com.cyvidor.app.data.DataBank;
import com.cyvidor.app.data.DataPanelClinics;

import java.util.ArrayList;

public class BankEvent {

    public static class OnGetList {

        private ArrayList<DataBank> data;

        private final int type;

        /**
         * The list reference is stored as given, so getList returns the very list passed in.
         */
        public OnGetList(ArrayList<DataBank> data,int type) {
            this.data = data;
            this.type=type;
        }

        public ArrayList<DataBank> getList() {
            return data;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Has no fields; receivers tell failure apart from success by class alone.
     */
    public static class OnGetListFailed {
        public OnGetListFailed() {
        }
    }

    /**
     * Despite sitting in BankEvent, the detail payload is a DataPanelClinics.PanelClinicValue.
     */
    public static class OnGetDetail {

        private DataPanelClinics.PanelClinicValue data;
        private final int type;

        public OnGetDetail(DataPanelClinics.PanelClinicValue data,int type) {
            this.data = data;
            this.type = type;
        }

        public DataPanelClinics.PanelClinicValue getDetail() {
            return data;
        }

        public int getType() {
            return type;
        }
    }

    public static class OnGetDetailFailed {
        public OnGetDetailFailed() {
        }
    }

    public static class OnPost {

        private boolean isSuccess;
        private final int type;

        public OnPost(boolean isSuccess,int type) {
            this.isSuccess = isSuccess;
            this.type = type;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public int getType() {
            return type;
        }
    }

    public static class OnPostFailed {
        public OnPostFailed() {
        }
    }
}
