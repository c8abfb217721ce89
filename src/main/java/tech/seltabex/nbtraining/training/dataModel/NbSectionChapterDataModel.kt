/*
 * Wraps one chapter content object, which must be assigned before it is read.
 */
package tech.seltabex.nbtraining.training.dataModel

class NbSectionChapterDataModel {

    lateinit var content : NbSectionChapterContent
}
