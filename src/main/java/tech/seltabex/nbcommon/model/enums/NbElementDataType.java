/*
 * Kinds of data an element value can hold, from plain strings and numbers to media, polls,
 * locations and URLs.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbElementDataType {
    string,
    datetime,
    map,
    list,
    poll,
    location,
    image,
    video,
    file,
    integer,
    gif,
    number,
    text,
    seqno,
    image_ph,
    scorm_url
}
