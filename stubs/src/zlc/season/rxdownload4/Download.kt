// Stand-in for rxdownload4's download(), which no registry here serves: fetches the task's url
// over HTTP into savePath/saveName, emitting the bytes written so far.
package zlc.season.rxdownload4

import body.BodySize
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import zlc.season.rxdownload4.task.Task

fun Task.download(): Flowable<BodySize> = Flowable.create<BodySize>({ emitter ->
    val connection = URL(url).openConnection() as HttpURLConnection
    emitter.setCancellable { connection.disconnect() }
    if (connection.responseCode !in 200..299) {
        throw IOException("HTTP ${connection.responseCode} for $url")
    }
    // No Content-Length means a chunked body, whose total is unknown.
    val total = connection.contentLengthLong
    File(savePath).mkdirs()
    // Always restarts at byte 0 and overwrites, unlike rxdownload4, which resumes partial files.
    var position = 0L
    connection.inputStream.use { input ->
        File(savePath, saveName).outputStream().use { output ->
            val buffer = ByteArray(8192)
            while (!emitter.isCancelled) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                position += read
                emitter.onNext(BodySize(position, maxOf(total, 0), total < 0))
            }
        }
    }
    emitter.onComplete()
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
