/*
 * Binds NbGenericConverter to NbCourse and adds no behaviour of its own.
 */
package tech.seltabex.nbcommon.model.training;

import tech.seltabex.nbcommon.model.util.NbGenericConverter;

public class NbCourseConverter extends NbGenericConverter<NbCourse> {
}
