/*
 * Immutable record of one job listing; @JvmField exposes each property to Java as a plain public
 * field without getters.
 */
package com.galtarex.somaliajobs

class FinalMenuItem(
    @JvmField val job_name: String,
    @JvmField val job_id: Int,
    @JvmField val job_agency: String,
    @JvmField val job_location: String,
    @JvmField val job_short_description: String,
    @JvmField val job_type: String,
    @JvmField val job_salary: String,
    @JvmField val job_open_close: String,
    @JvmField val job_via_web: String
)
