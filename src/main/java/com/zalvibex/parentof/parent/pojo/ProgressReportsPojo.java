/*
 * Pairs a test name with the path of its progress report.
 */
package com.zalvibex.parentof.parent.pojo;

import androidx.annotation.Keep;

@Keep
public class ProgressReportsPojo {
    /**
     * The path is stored as given; nothing here checks or resolves it.
     */
    public String test_name,progress_report_path;

    public String getTest_name() {
        return test_name;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getProgress_report_path() {
        return progress_report_path;
    }

    public void setProgress_report_path(String progress_report_path) {
        this.progress_report_path = progress_report_path;
    }
}
