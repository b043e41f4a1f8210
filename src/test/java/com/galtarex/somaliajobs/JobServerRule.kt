/*
 * A JUnit rule that starts a MockWebServer before each test, on the port of the app's release base
 * URL, and shuts it down after. Requests are answered from a map filled through answer, keyed by
 * the last path segment. Unknown endpoints get 404.
 */
package com.galtarex.somaliajobs

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** Answers the job server's endpoints for one test, on the port that BASE_URL_RELEASE names. */
class JobServerRule : ExternalResource() {
    private val server = MockWebServer()
    /**
     * Keys are endpoint names such as get_all_jobs_v2.php; query parameters are ignored, so one
     * answer serves every query.
     */
    private val answers = mutableMapOf<String, MockResponse>()

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                answers[request.requestUrl!!.pathSegments.last()] ?: MockResponse().setResponseCode(404)
        }
        // The port is taken from BASE_URL_RELEASE so the app's own base URL reaches this server.
        server.start(RuntimeEnvironment.getApplication().getString(R.string.BASE_URL_RELEASE).toHttpUrl().port)
    }

    override fun after() = server.shutdown()

    fun answer(endpoint: String, json: String, code: Int = 200, delayMs: Long = 0) {
        // A later call for the same endpoint replaces its answer. delayMs holds back the headers,
        // so 1000 keeps the request waiting one second.
        answers[endpoint] = MockResponse().setResponseCode(code).setBody(json).setHeadersDelay(delayMs, TimeUnit.MILLISECONDS)
    }

    /** The requests that reached the server since the last call. */
    fun requests(): List<RecordedRequest> =
        generateSequence { server.takeRequest(0, TimeUnit.MILLISECONDS) }.toList()
}

/**
 * Builds one job's JSON. For id 7 the raw string's $$id gives the salary $7, with location Town 7
 * and description About 7.
 */
fun job(id: Int, name: String, agency: String, link: String = "https://www.site$id.example.org/apply") =
    """{"_ID":"$id","job_name":"$name","job_agency":"$agency","job_salary":"$$id","job_location":"Town $id",
       "job_type":"Full time","job_open_close":"Open","key_words":"k","job_tag":"t",
       "job_short_description":"About $id","apply_job_link":"$link","job_cate":"c"}"""

/**
 * Wraps the given jobs in searchedResults; with no jobs the list is empty.
 */
fun jobs(vararg jobs: String) = """{"searchedResults":[${jobs.joinToString(",")}]}"""
