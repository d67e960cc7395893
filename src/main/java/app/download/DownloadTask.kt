/*
 * Describes one download: source URL, display name, saved file name and folder.
 */
package app.download

class DownloadTask(
    var url: String,
    var taskName: String,
    var saveName: String,
    var savePath: String,
)
