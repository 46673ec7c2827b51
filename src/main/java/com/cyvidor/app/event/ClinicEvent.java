/*
 * Defines the payload objects for clinic list and detail results. The success classes keep the
 * PanelClinicValue data and int type exactly as passed to their constructors. The failure classes
 * carry nothing, so their class alone marks the failed request.
 */
package com.cyvidor.app.event;

import com.cyvidor.app.data.DataPanelClinics;

import java.util.ArrayList;

public class ClinicEvent {

    public static class OnGetList {

        private ArrayList<DataPanelClinics.PanelClinicValue> data;
        private final int type;

        public OnGetList(ArrayList<DataPanelClinics.PanelClinicValue> data,int type) {
            this.data = data;
            this.type=type;
        }

        public ArrayList<DataPanelClinics.PanelClinicValue> getList() {
            return data;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Holds no data; only the class tells receivers that the list request failed.
     */
    public static class OnGetListFailed {
        public OnGetListFailed() {
        }
    }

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
}
