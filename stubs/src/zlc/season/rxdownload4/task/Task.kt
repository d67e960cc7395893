// Stand-in for rxdownload4's Task, which no registry here serves: what to download and where.
package zlc.season.rxdownload4.task

class Task(
    val url: String,
    val taskName: String,
    val saveName: String,
    val savePath: String,
)
