/*
 * Empty subclass of HomeworkReportPreviewActivity; all behaviour is inherited, only the class
 * differs.
 */
package com.alvevel.phonics.rtc.report.preview

class HomeworkReportPreviewActivityLand : HomeworkReportPreviewActivity()
