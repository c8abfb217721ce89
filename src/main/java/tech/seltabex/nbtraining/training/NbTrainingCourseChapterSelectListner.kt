/*
 * Callbacks for chapter items: selection by id, a locked chapter by name, and done or not-done
 * taps.
 */
package tech.seltabex.nbtraining.training

interface NbTrainingCourseChapterSelectListner {
    fun select(chapterId:Long)
    fun locked(chapterName:String)
    fun clickNotDone()
    fun clickDone(chapterName:String,chapterId: Long)

}
