/*
 * Builds JPEG and PDF links by appending an extension to a nullable base url.
 */
package tech.seltabex.nbcommon.model.training

data class NbTrainingCertificate(val url:String?){
    /**
     * The string template inserts the url as is, so a null url yields "null.jpg".
     */
    fun getJpeg() : String {
        return  "$url.jpg"
    }
    fun getPdf(): String {
        return "$url.pdf"
    }
}
