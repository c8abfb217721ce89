// The app's stand-in REST server for tests and the start (not the real backend): boards, board members and roles, mute and join state, the board feed and the home answers.
package tech.seltabex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tech.seltabex.stub.NbStandInApi.Member;
import tech.seltabex.stub.NbStandInApi.Team;
import tech.seltabex.stub.NbStandInApi.User;
import tech.seltabex.stub.NbStandInHttp.Failure;

/**
 * Keeps the teams' boards and their members (role, muted) and answers the board, feed and home
 * paths from them and from the notices' posts and actions. Callers hold the server's lock.
 */
public final class NbStandInBoards {

    /** Board roles, as the app's NbRole numbers them. */
    static final int ROLE_MODERATOR = 3;
    static final int ROLE_PUBLISHER = 4;

    private final Object lock;
    private final NbStandInApi api;
    NbStandInNotices notices;
    private final Map<Long, Board> boards = new LinkedHashMap<>();
    private final List<BoardMember> boardMembers = new ArrayList<>();
    private long nextBoardId = 1;
    private long nextBoardMemberId = 1;

    static final class Board {
        long id;
        long teamId;
        String name;
        String description = "";
        String logo = "";
        String visibility = "COMMUNITY";
        String contentType = "NOTICE";
        int defaultRoleId = NbStandInApi.ROLE_MEMBER;
        long createdBy;
        long createdOn;
        long lastPostOn;
        boolean enabled = true;
    }

    static final class BoardMember {
        long id;
        long boardId;
        long userId;
        int roleId;
        boolean muted;
        long createdOn;
    }

    NbStandInBoards(NbStandInServer server, NbStandInApi api) {
        this.lock = server.lock;
        this.api = api;
    }

    // ---------------------------------------------------------------- for the notices

    /** The team of the board; 404 for an unknown or deactivated board. */
    long teamOf(long boardId) {
        return board(boardId).teamId;
    }

    /** The user may post on the board: a publisher or moderator of it, or an admin of its team; else 403. */
    void requirePoster(User user, long boardId) {
        Board board = board(boardId);
        if (!mayPost(user.id, board)) {
            throw new Failure(403, "Only publishers can post on this board");
        }
    }

    /** A post went up on the board at this time. */
    void posted(long boardId, long time) {
        board(boardId).lastPostOn = time;
    }

    // ---------------------------------------------------------------- test hooks

    /** A board of the team made by the user (its moderator); returns its id. */
    public long seedBoard(long teamId, long userId, String name, String contentType) {
        synchronized (lock) {
            Board board = newBoard(api.team(teamId), api.userById(userId), name);
            board.contentType = contentType;
            return board.id;
        }
    }

    /** Makes the user a member of the board with the role (NbRole's number). */
    public void seedBoardMember(long boardId, long userId, int roleId) {
        synchronized (lock) {
            addBoardMember(board(boardId), userId, roleId);
        }
    }

    // ---------------------------------------------------------------- helpers

    private Board newBoard(Team team, User user, String name) {
        Board board = new Board();
        board.id = nextBoardId++;
        board.teamId = team.id;
        board.name = name;
        board.createdBy = user.id;
        board.createdOn = System.currentTimeMillis();
        boards.put(board.id, board);
        addBoardMember(board, user.id, ROLE_MODERATOR);
        return board;
    }

    private BoardMember addBoardMember(Board board, long userId, int roleId) {
        BoardMember member = new BoardMember();
        member.id = nextBoardMemberId++;
        member.boardId = board.id;
        member.userId = userId;
        member.roleId = roleId;
        member.createdOn = System.currentTimeMillis();
        boardMembers.add(member);
        return member;
    }

    Board board(long boardId) {
        Board board = boards.get(boardId);
        if (board == null || !board.enabled) {
            throw new Failure(404, "No such board");
        }
        return board;
    }

    /** The user's membership of the board, or null. */
    BoardMember boardMember(long boardId, long userId) {
        return boardMembers.stream().filter(m -> m.boardId == boardId && m.userId == userId).findFirst().orElse(null);
    }

    private boolean isTeamAdmin(long teamId, long userId) {
        Member member = api.membership(teamId, userId);
        return member != null && member.roleId <= NbStandInApi.ROLE_ADMIN;
    }

    private boolean mayPost(long userId, Board board) {
        BoardMember member = boardMember(board.id, userId);
        return isTeamAdmin(board.teamId, userId) || member != null && member.roleId <= ROLE_PUBLISHER;
    }
}
