package se.synenia.media.reader.utils

import se.synenia.domain.model.Page

object PageDataReader {
    /** Examine the template details (data and meta) from a page.
     *
     * @return a map in the format `{ "meta": { metadata }, "data": {template data } }`
     * */
    val Page.dataMap: Map<String, Any>
        get() {
            // The media path is relative to the page's HTML location, two levels up.
            val mediaRelativePath = "../../" + StorageUtils.getRelativeMediaDir(issue.id)

            val templateRelativePath = StorageUtils.getRelativeTemplateDir(templateName)

            // Only show the replica button if the issue has a replica and replica is not its default view.
            val showOpenReplicaButton = !issue.isReplicaDefaultView && issue.hasReplica()

            val meta = HashMap<String, Any>()
            meta.put("mediapath", mediaRelativePath)
            meta.put("templatepath", templateRelativePath)
            meta.put("showOpenReplicaButton", showOpenReplicaButton)
            // Keys here must match the names the templates use; "data" holds the page's raw
            // template data.
            meta.put("showSocialShareButton", isShareable)

            val map = HashMap<String, Any>()
            map.put("meta", meta)
            map.put("data", templateData)
            return map
        }
}
