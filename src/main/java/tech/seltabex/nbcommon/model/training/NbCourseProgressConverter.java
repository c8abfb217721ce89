/*
 * Binds NbGenericConverter to NbCourseProgress and adds no behaviour of its own.
 */
package tech.seltabex.nbcommon.model.training;

import tech.seltabex.nbcommon.model.util.NbGenericConverter;

public class NbCourseProgressConverter extends NbGenericConverter<NbCourseProgress> {
}
