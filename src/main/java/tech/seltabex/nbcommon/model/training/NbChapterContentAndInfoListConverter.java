/*
 * Binds NbGenericConverter to List<ChapterContentAndInfo> and adds no behaviour of its own.
 */
package tech.seltabex.nbcommon.model.training;

import java.util.List;

import tech.seltabex.nbcommon.model.util.NbGenericConverter;

public class NbChapterContentAndInfoListConverter extends NbGenericConverter<List<ChapterContentAndInfo>> {
}
