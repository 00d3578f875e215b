/*
 * Names the two comment events: a list refresh and a deletion.
 */
package comment.model;

public enum CommentEvent {
    kUpdateCommentList,
    kDeleteComment
}
