/*
 * Names profile-related changes such as experience, pieces, flowers and exchanges; no constant
 * carries data of its own.
 */
package app.service.profile;

public enum ProfileEvent {
    ExpChanged,
    PieceGot,
    FlowerChanged,
    ExchangeSucc,
    AdwardDismiss,
    AdwardDisIntent,
}
