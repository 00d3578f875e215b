package app.chat.message;

/**
 * The content kind of a chat or notice message; value() is the "mtype" code a message carries
 * to and from the server, and fromValue reads it back (an unknown code is kUnknown).
 */
public enum ChatEvent {
    kUnknown(0),
    kText(1),
    kPicture(2),
    kVoice(3),
    kTip(4),
    kPalFishCard(5),
    kPalFishLink(6),
    kFlashCard(7),
    kGeneralComment(8),
    kReportLog(9),
    kShareGroup(10),
    kShareCourseOld(11),
    kSharePodcast(12),
    kRecommendPodcast(13),
    kFollowMessage(14),
    kFollowedPodcastMessage(15),
    kFriendsBeVipNotice(16),
    kShellRedPagerNotice(17),
    kBadgeGainMessage(18),
    kCouponGainMessage(19),
    kOfficialCourseLevelUpdate(20),
    kReadingShareCardMsg(21),
    kReadingProductShare(22),
    kReadingProductLike(23),
    kReadingNewProductRemind(24),
    kReadingTalentShow(25),
    kShareCheckInGroup(26),
    kShareTeacher(27),
    kShareCourse(28),
    kShareNote(29),
    kShareCourseCategory(30),
    kShareCourseSpecial(31),
    kShareBanner(32),
    kDirectBroadcastingShare(33),
    kCheckInMessage(34),
    kReadingProductNew(35),
    kReadingInviteFriends(36),
    kShareAlbum(37),
    kShareProgram(38),
    kShareOfficialCourse(39),
    kPrepareLessonCommand(40),
    kShellRedPager(41);

    private final int value;

    ChatEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ChatEvent fromValue(int value) {
        for (ChatEvent event : values()) {
            if (event.value == value) {
                return event;
            }
        }
        return kUnknown;
    }
}
