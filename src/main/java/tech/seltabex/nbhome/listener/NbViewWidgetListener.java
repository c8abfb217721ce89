/*
 * Actions a read-only widget view hands to its host, each given the model, URL or user it acts on:
 * calendar events, file saving, images, video, maps, poll statistics, voting and starting a chat.
 */
package tech.seltabex.nbhome.listener;

import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;

public interface NbViewWidgetListener {
    void addToCalender(NbEventWidget  nbEventWidget);

    void saveFile(NbFile nbFile);

    void showImage(String url);

    void showMap(NbLocation nbLocation);

    void showPollStats(NbPoll nbPoll);

    void showPollOptionStats(NbPoll nbPoll, NbPollOption nbPollOption);

    void showVideo(String url);

    void startChatWithUser(long userId, String name);

    void voteInit(NbPoll nbPoll, NbPollOption nbPollOption);

}
