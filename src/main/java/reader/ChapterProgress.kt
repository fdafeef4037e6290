/*
 * Exposes, read-only, which chapter the reader currently shows.
 */
package reader

/**
 * Where reading stands in a book. The reader's page view implements it, so BookActionLambda can
 * start listening at the chapter on screen. curChapIndex is 1-based.
 */
interface ChapterProgress {
    val curChapIndex: Int
}
