package com.ralsadex.eticket;

import java.util.concurrent.CountedCompleter;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

/**
 * Base task that splits its spliterator into child tasks until the target size is reached,
 * then computes the remaining part locally.
 *
 * @param <P_IN>  Type of elements input to the pipeline
 * @param <P_OUT> Type of elements output from the pipeline
 * @param <R>     Type of the result
 * @param <K>     Type of the task itself
 */
@SuppressWarnings("serial")
abstract class SplitTask<P_IN, P_OUT, R, K extends SplitTask<P_IN, P_OUT, R, K>>
  extends CountedCompleter<R> {
  /**
   * Leaf target used when not running on a worker thread.
   */
  private static final int defaultParallelism =
    ForkJoinPool.getCommonPoolParallelism() << 2;
  /**
   * The pipeline helper, common to all tasks in a computation
   */
  protected final PipelineHelper<P_OUT> helper;

  protected RecordSpliterator<P_IN> spliterator;

  /**
   * The target estimated size for splitting
   */
  protected long targetSize;
  /**
   * Child tasks, set when this task splits
   */
  protected K leftChild;
  protected K rightChild;
  /**
   * The locally computed result
   */
  private R localResult;

  /**
   * Constructor for the root task.
   *
   * @param helper      the pipeline helper
   * @param spliterator the spliterator to split
   */
  protected SplitTask(PipelineHelper<P_OUT> helper,
                      RecordSpliterator<P_IN> spliterator) {
    // The root has no completer. A targetSize of 0 means the threshold is computed on first
    // compute().
    super(null);
    this.helper = helper;
    this.spliterator = spliterator;
    this.targetSize = 0L;
  }

  /**
   * Constructor for child tasks; shares the parent's helper and target size.
   *
   * @param parent      a parent task
   * @param spliterator the spliterator to split
   */
  protected SplitTask(K parent, RecordSpliterator<P_IN> spliterator) {
    super(parent);
    this.spliterator = spliterator;
    this.helper = parent.helper;
    // Children inherit the threshold, so the whole tree splits down to one leaf size.
    this.targetSize = parent.targetSize;
  }

  /**
   * Default target factor of leaf tasks for parallel decomposition.
   */
  public static int getTargetParallelism() {
    Thread t = Thread.currentThread();
    // Aims at four leaves per pool thread. For example, a parallelism of 8 gives 32.
    return (t instanceof ForkJoinWorkerThread) ?
             (((ForkJoinWorkerThread)t).getPool().getParallelism() << 2) : defaultParallelism;
  }

  /**
   * Leaf size is the total divided by the leaf target, at least 1. For example, 1000 / 32 gives
   * 31, while 10 / 32 gives 0, which becomes 1.
   */
  public static long computeThreshold(long pSz) {
    long n = pSz / getTargetParallelism();
    n = (n<=0)?1:n;
    return n;
  }

  /**
   * @return the local result assigned using {@code setLocalResult}
   */
  protected R getLocalResult() {
    return localResult;
  }

  /**
   * Sets a local result for this task.
   *
   * @param localResult the local result for this task
   */
  protected void setLocalResult(R localResult) {
    this.localResult = localResult;
  }

  @Override
  public R getRawResult() {
    return localResult;
  }

  /**
   * Splits while the remaining size is above the target size, forking one child
   * and continuing with the other, then computes the rest locally.
   */
  @Override
  public void compute() {
    RecordSpliterator<P_IN> rs = spliterator, lSplit;
    // A negative estimate never exceeds the threshold of at least 1, so such a task computes
    // everything locally.
    long sizeEstimate = rs.getExactSizeIfKnown(), sizeThreshold = getTargetSize(sizeEstimate);
    boolean forkRight = false;
    @SuppressWarnings("unchecked") K task = (K)this;
    while (sizeEstimate > sizeThreshold && ((lSplit = rs.trySplit()) != null)) {
      K leftChild = task.makeChild(lSplit);
      task.leftChild = leftChild;
      K rightChild = task.makeChild(rs);
      task.rightChild = rightChild;
      // One pending count per split. The first child to finish only decrements it; the second
      // completes this task.
      task.addToPendingCount(1);

      // Fork one task and iterate the other
      K taskToFork;
      // rs must follow the child kept in this loop: lSplit for the left child, unchanged for the
      // right. The kept side alternates on every split.
      if (forkRight) {
        rs = lSplit;
        task = leftChild;
        taskToFork = rightChild;
        forkRight = false;
      } else {
        task = rightChild;
        taskToFork = leftChild;
        forkRight = true;
      }
      taskToFork.fork();
      sizeEstimate = rs.getExactSizeIfKnown();
    }
    // The final leaf computes its part, and tryComplete propagates completion up through the
    // parents.
    task.setLocalResult(task.computeLocal());
    task.tryComplete();
  }

  /**
   * Computes the result for the part of the input this task does not split further.
   *
   * @return the result of the local computation
   */
  protected abstract R computeLocal();

  /**
   * Creates a child task covering the given spliterator.
   *
   * @param spliterator the {@code Spliterator} covering the elements for
   *                    the child task
   * @return newly constructed child node
   */
  protected abstract K makeChild(RecordSpliterator<P_IN> spliterator);

  /**
   * Returns the target size for splitting, computing and caching it on first use.
   *
   * @param sizeEstimate the estimated size of this task
   * @return the target estimated size for splitting at this node.
   */
  protected final long getTargetSize(long sizeEstimate) {
    long s;
    // computeThreshold never returns 0, so the value is computed once and then reused.
    return (s = targetSize) != 0 ? s :
             (targetSize = computeThreshold(sizeEstimate));
  }

  /**
   * @return {@code true} if this task has no left child
   */
  protected boolean hasNoLeftChild() {
    return leftChild == null;
  }

  /**
   * @return {@code true} if this task has no parent
   */
  protected boolean isRoot() {
    return getParent() == null;
  }

  /**
   * Returns the parent of this task.
   *
   * @return a parent or {@code null} if this task is the root
   */
  @SuppressWarnings("unchecked")
  protected K getParent() {
    // The completer is the parent task; the root's is null.
    return (K)getCompleter();
  }

  /**
   * @return whether this task and all its ancestors are left children of their parents
   */
  protected boolean isLeftmostChain() {
    // Walks to the root and fails as soon as a task is not its parent's left child.
    K p = (K)this;
    K parent;
    while (p != null) {
      if ((parent = p.getParent()) != null && parent.leftChild != p) {
        return false;
      }
      p = parent;
    }
    return true;
  }

  @Override
  public void onCompletion(CountedCompleter<?> pCompletable) {
    // References are dropped once the task completes to free memory; localResult is kept for
    // getRawResult.
    spliterator = null;
    rightChild = null;
    leftChild = null;
  }

}
