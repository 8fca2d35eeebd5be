/**
 * Declares no members of its own, so implementers get only what LayoutConstants declares.
 */
interface GameData extends LayoutConstants {
}
