/*
 * Runs one Array.prototype-style builtin or operator, chosen by the opcode fixed at construction.
 * Array methods take their target ArrayValue from args[0] and work on its elements list. Pop,
 * push, reverse, shift, sort, splice and unshift change that list in place, while concat, filter,
 * map and slice build a new ArrayValue. Callback methods invoke the FunctionValue in args[1] with
 * the element, its index as a NumberValue and the array, and they skip indexes that hasIndex
 * reports absent. Every branch first validates argument count and types through Checks.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFunction extends BuiltinFunction {

  /**
   * Opcodes 0 to 18 select array methods and 19 to 28 select operators. Any other value reaches
   * the default branch.
   */
  static final int $CONCAT = 0;
  static final int $EVERY = 1;
  static final int $FILTER = 2;
  static final int $FOREACH = 3;
  static final int $INDEXOF = 4;
  static final int $JOIN = 5;
  static final int $LASTINDEXOF = 6;
  static final int $MAP = 7;
  static final int $POP = 8;
  static final int $PUSH = 9;
  static final int $REDUCE = 10;
  static final int $REDUCE_RIGHT = 11;
  static final int $REVERSE = 12;
  static final int $SHIFT = 13;
  static final int $SLICE = 14;
  static final int $SOME = 15;
  static final int $SORT = 16;
  static final int $SPLICE = 17;
  static final int $UNSHIFT = 18;
  static final int EQUALS = 19;
  static final int GREATER_THAN = 20;
  static final int GREATER_THAN_OR_EQUAL = 21;
  static final int STRICT_EQUALS = 22;
  static final int STRICT_NOT_EQUALS = 23;
  static final int LESS_THAN = 24;
  static final int LESS_THAN_OR_EQUAL = 25;
  static final int NEGATE = 26;
  static final int NOT = 27;
  static final int NOT_EQUALS = 28;

  /**
   * Fixed for the life of the instance, so one ListFunction always performs the same operation.
   */
  public final int opcode;

  public ListFunction(int opcode) {
    this.opcode = opcode;
  }

  @Override
  public final Value evaluate(ScriptRuntime gtmScripts, Value... args) {
    // Optional arguments are compared against this by identity, so passing UNDEFINED explicitly
    // behaves exactly like omitting the argument.
    Value undefined = Values.UNDEFINED;
    switch (opcode) {

      case $CONCAT:
        Checks.checkArgument(args.length > 0);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        // The target's elements are copied into a new list, leaving the target unchanged. Extra
        // arguments that are arrays are flattened one level, and anything else is appended whole,
        // so concat of [1,2] with 3 and [4,[5]] gives [1,2,3,4,[5]].
        ArrayValue element = (ArrayValue) args[0];
        ArrayList<Value> result = new ArrayList<>();
        for (Value value : element.elements) {
          result.add(value);
        }
        for (int i = 1; i < args.length; i++) {
          Value v = args[i];
          if (v instanceof ArrayValue) {
            for (Value value : ((ArrayValue) v).elements) {
              result.add(value);
            }
          } else {
            result.add(v);
          }
        }
        return new ArrayValue(result);

      case $EVERY:
        // Array.prototype.every([callback]) returns true if callback returns true for all elements
        Checks.checkArgument(args.length == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueEvery = (ArrayValue) args[0];
        FunctionValue callbackEvery = (FunctionValue) args[1];
        ArrayList<Value> everyValues = arrayValueEvery.elements;
        int arrayEverySize = everyValues.size();
        boolean allTrue = true;
        // The loop rechecks the live size because the callback may shrink the array while it runs.
        // It stops at the first false result, and an empty array yields true.
        for (int i = 0;
             allTrue && i < arrayEverySize && i < arrayValueEvery.elements.size();
             i++) {
          // Absent indexes are skipped without calling the callback, so they cannot make the
          // result false.
          if (arrayValueEvery.hasIndex(i)) {
            allTrue = Conversions.toBoolean(callbackEvery.function.invoke(gtmScripts,
                arrayValueEvery.elements.get(i), new NumberValue((double) i), arrayValueEvery));
          }
        }
        return new BooleanWrapper(allTrue);

      case $FILTER:
        // Array.prototype.filter([callback]) returns an array containing all elements that evaluate
        // true in the callback.
        Checks.checkArgument(args.length == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueFilter = (ArrayValue) args[0];
        FunctionValue callbackFilter = (FunctionValue) args[1];
        ArrayList<Value> filterValues = arrayValueFilter.elements;
        int arrayFilterSize = filterValues.size();
        ArrayList<Value> wrappedFilterValues = new ArrayList<>();
        // The element is read again after the callback returns, so a callback that rewrites the
        // current slot changes which value is kept.
        for (int i = 0;
             i < arrayFilterSize && i < arrayValueFilter.elements.size();
             i++) {
          if (arrayValueFilter.hasIndex(i)) {
            boolean addToValuesList = Conversions.toBoolean(
                callbackFilter.function.invoke(gtmScripts, arrayValueFilter.elements.get(i),
                    new NumberValue((double) i), arrayValueFilter));
            if (addToValuesList) {
              wrappedFilterValues.add(arrayValueFilter.elements.get(i));
            }
          }
        }
        return new ArrayValue(wrappedFilterValues);

      case $FOREACH:
        Checks.checkArgument(args.length == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueForEach = (ArrayValue) args[0];
        FunctionValue callbackForEach = (FunctionValue) args[1];
        ArrayList<Value> forEachValues = arrayValueForEach.elements;
        int forEachArraySize = forEachValues.size();
        for (int i = 0;
             i < forEachArraySize && i < arrayValueForEach.elements.size();
             i++) {
          if (arrayValueForEach.hasIndex(i)) {
            callbackForEach.function.invoke(gtmScripts, arrayValueForEach.elements.get(i),
                new NumberValue((double) i), arrayValueForEach);
          }
        }
        // The callback's results are discarded, and the call always yields undefined.
        return undefined;

      case $INDEXOF:
        int indexOfSize = args.length;
        Checks.checkArgument(indexOfSize > 0 && indexOfSize <= 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueIndexOf = (ArrayValue) args[0];
        // A missing search element defaults to undefined, and strictEquals then matches it against
        // the stored elements.
        Value searchElementIndexOf = indexOfSize < 2 ? undefined : args[1];
        Value startIndexIndexOf = indexOfSize < 3 ? undefined : args[2];
        long indexOfFoundIndex = -1;
        ArrayList<Value> indexOfValues = arrayValueIndexOf.elements;
        int indexOfArraySize = indexOfValues.size();
        int indexOfEvalStartIndex = 0;

        if (startIndexIndexOf != undefined) {
          indexOfEvalStartIndex = (int) Conversions.toInteger(startIndexIndexOf);
          if (indexOfEvalStartIndex < 0) {
            // A negative start counts back from the end and is floored at 0: with 5 elements, -2
            // starts at 3 and -9 starts at 0. A start at or past the size skips the loop, giving
            // -1.
            indexOfEvalStartIndex = Math.max(indexOfArraySize
                - java.lang.Math.abs(indexOfEvalStartIndex), 0);
          }
        }
        for (int i = indexOfEvalStartIndex; i < indexOfArraySize; i++) {
          if (arrayValueIndexOf.hasIndex(i) && Conversions.strictEquals(searchElementIndexOf,
              arrayValueIndexOf.elements.get(i))) {
            indexOfFoundIndex = i;
            break;
          }
        }
        // The found index is returned as a double, with -1 meaning not found.
        return new NumberValue((double) indexOfFoundIndex);

      case $JOIN:
        int lengthJoin = args.length;
        Checks.checkArgument((lengthJoin == 1) || (lengthJoin == 2));
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayList<Value> values = ((ArrayValue) args[0]).elements;
        Value separatorValue = (lengthJoin < 2) ? undefined : args[1];
        // With no separator argument the parts are joined with a comma.
        String joinSeparator = separatorValue == undefined ? "," : Conversions.asString(separatorValue);

        ArrayList<String> valuesAsStrings = new ArrayList<>();
        for (Value partValue : values) {
          // Null and undefined become empty strings, so [1,null,3] joins to 1,,3.
          if ((partValue != Values.NULL_VALUE) && (partValue != undefined)) {
            valuesAsStrings.add(Conversions.asString(partValue));
          } else {
            valuesAsStrings.add("");
          }
        }
        return new StringValue(TextUtils.join(joinSeparator, valuesAsStrings));

      case $LASTINDEXOF:
        int lastIndexOfSize = args.length;
        Checks.checkArgument(lastIndexOfSize > 0 && lastIndexOfSize <= 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueLastIndexOf = (ArrayValue) args[0];
        Value searchElementLastIndexOf =
            lastIndexOfSize < 2 ? undefined : args[1];
        long lastIndexOfFoundIndex = -1;
        ArrayList<Value> lastIndexOfValues = arrayValueLastIndexOf.elements;
        // Without a third argument the backward search starts at the last index.
        int lastIndexOfArraySize = lastIndexOfValues.size() - 1;
        if (lastIndexOfSize == 3) {
          int startIndexLastIndexOf = (int) Conversions.toInteger(args[2]);

          if (startIndexLastIndexOf < 0) {
            // A negative start counts back from the size: with 5 elements, -2 starts at 3, while
            // -7 gives -2, so the loop never runs and the result is -1. A non-negative start is
            // capped at the last index.
            lastIndexOfArraySize = lastIndexOfValues.size() - Math.abs(startIndexLastIndexOf);
          } else {
            lastIndexOfArraySize = Math.min(startIndexLastIndexOf, lastIndexOfArraySize);
          }
        }
        for (int i = lastIndexOfArraySize; i >= 0; i--) {
          if (arrayValueLastIndexOf.hasIndex(i) && Conversions.strictEquals(searchElementLastIndexOf,
              arrayValueLastIndexOf.elements.get(i))) {
            lastIndexOfFoundIndex = i;
            break;
          }
        }
        return new NumberValue((double) lastIndexOfFoundIndex);

      case $MAP:
        Checks.checkArgument(args.length == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueMap = (ArrayValue) args[0];
        FunctionValue callbackMap = (FunctionValue) args[1];
        ArrayList<Value> mapValues = arrayValueMap.elements;
        int arrayMapSize = mapValues.size();
        ArrayList<Value> mapResultArray = new ArrayList<>();
        for (int i = 0;
             i < arrayMapSize && i < arrayValueMap.elements.size();
             i++) {
          // For an absent index the result keeps a Java null in that slot, so the output has one
          // entry per visited index.
          Value element1 = null;
          if (arrayValueMap.hasIndex(i)) {
            element1 = callbackMap.function.invoke(gtmScripts, arrayValueMap.elements.get(i),
                new NumberValue((double) i), arrayValueMap);
            // The callback result must not be one that ValueOps counts as a control value.
            // Otherwise checkState fails.
            Checks.checkState(!ValueOps.isControlValue(element1));
          }
          mapResultArray.add(element1);
        }
        return new ArrayValue(mapResultArray);

      case $POP:
        Checks.checkArgument(args.length == 1);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayList<Value> popValues = ((ArrayValue) args[0]).elements;
        // An empty array yields undefined. Otherwise the last element is removed and returned.
        return popValues.isEmpty() ? undefined : popValues.remove(popValues.size() - 1);

      case $PUSH:
        Checks.checkArgument(args.length > 0);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValue = (ArrayValue) args[0];
        int currentSize = arrayValue.elements.size();

        // The list is grown once to its final size before filling. With 2 elements and 2 pushed
        // values this calls setLength(4) and then fills slots 2 and 3 in order.
        arrayValue.setLength(args.length + currentSize - 1);
        for (int i = 1; i < args.length; i++) {
          Value pushed = args[i];
          if (currentSize < 0) {
            throw new IndexOutOfBoundsException();
          }
          ArrayList<Value> pushedValues = arrayValue.elements;
          // Extends by one only when the slot is not yet present, which keeps set() inside the
          // list's range.
          if (currentSize >= pushedValues.size()) {
            arrayValue.setLength(currentSize + 1);
          }
          pushedValues.set(currentSize, pushed);
          currentSize++;
        }
        // Returns the new length, 4 in the example above.
        return new NumberValue((double) currentSize);

      case $REDUCE:
        Checks.checkArgument(args.length == 2 || args.length == 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueReduce = (ArrayValue) args[0];
        FunctionValue callbackReduce = (FunctionValue) args[1];
        ArrayList<Value> reduceValues = arrayValueReduce.elements;
        int arrayReduceSize = reduceValues.size();
        int reduceEvalIndex = 0;
        Value finalAccumulator;

        // With an initial value, every present element from index 0 onward is folded in.
        if (args.length == 3) {
          finalAccumulator = args[2];
        } else {
          // Without an initial value, the first present element seeds the accumulator.
          Checks.checkState(arrayReduceSize > 0);
          // This seed from index 0 is replaced below by the first present element, and folding
          // starts just after it. For [absent, 5, 7] the accumulator starts at 5, and the callback
          // runs once, on index 2.
          finalAccumulator = arrayValueReduce.getElement(0);

          int firstIndex = 0;
          for (; firstIndex < arrayReduceSize; firstIndex++) {
            if (arrayValueReduce.hasIndex(firstIndex)) {
              finalAccumulator = arrayValueReduce.getElement(firstIndex);
              reduceEvalIndex = firstIndex + 1;
              break;
            }
          }
          // If no index is present the scan reaches the size and this check fails.
          Checks.checkState(firstIndex < arrayReduceSize);
        }

        for (int i = reduceEvalIndex;
             i < arrayReduceSize && i < arrayValueReduce.elements.size();
             i++) {
          if (arrayValueReduce.hasIndex(i)) {
            // The callback receives the accumulator, the element, the index and the array. Its
            // result becomes the next accumulator.
            finalAccumulator = callbackReduce.function.invoke(gtmScripts, finalAccumulator,
                arrayValueReduce.elements.get(i), new NumberValue((double) i), arrayValueReduce);
          }
        }
        return finalAccumulator;

      case $REDUCE_RIGHT:
        Checks.checkArgument(args.length == 2 || args.length == 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);

        ArrayValue arrayValueReduceRight = (ArrayValue) args[0];
        FunctionValue callbackReduceRight = (FunctionValue) args[1];
        ArrayList<Value> reduceRightValues = arrayValueReduceRight.elements;
        int arrayReduceRightSize = reduceRightValues.size();
        int accumulatorIndex;

        Value finalRightAccumulator;
        if (args.length == 3) {
          finalRightAccumulator = args[2];
          // With an initial value, folding starts at the last index and runs down to 0.
          accumulatorIndex = arrayReduceRightSize - 1;
        } else {
          // Without an initial value, the last present element seeds the accumulator.
          Checks.checkState(arrayReduceRightSize > 0);
          int lastIndex = arrayReduceRightSize - 1;
          finalRightAccumulator = arrayValueReduceRight.getElement(lastIndex);
          accumulatorIndex = arrayReduceRightSize - 2;

          // The scan seeds from the last present element and folds downward from just below it.
          // For [1, absent] the seed is 1 from index 0, and folding starts at -1, so the callback
          // never runs.
          for (; lastIndex >= 0; lastIndex--) {
            if (arrayValueReduceRight.hasIndex(lastIndex)) {
              finalRightAccumulator = arrayValueReduceRight.getElement(lastIndex);
              accumulatorIndex = lastIndex - 1;
              break;
            }
          }
          // Fails when the array has no present element to seed from.
          Checks.checkState(lastIndex >= 0);
        }

        for (int i = accumulatorIndex;
             i >= 0;
             i--) {
          if (arrayValueReduceRight.hasIndex(i)) {
            finalRightAccumulator = callbackReduceRight.function.invoke(gtmScripts,
                finalRightAccumulator, arrayValueReduceRight.elements.get(i),
                new NumberValue((double) i), arrayValueReduceRight);
          }
        }
        return finalRightAccumulator;

      case $REVERSE:
        Checks.checkArgument(args.length == 1);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayList<Value>
            reverseValues = ((ArrayValue) args[0]).elements;
        Collections.reverse(reverseValues);
        // The list was reversed in place, and the same array object is returned, so the caller's
        // array is the reversed one.
        return args[0];

      case $SHIFT:
        Checks.checkArgument(args.length == 1);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayList<Value> shiftArray = ((ArrayValue) args[0]).elements;
        if (!shiftArray.isEmpty()) {
          // Removing index 0 shifts every other element down by one. An empty array yields
          // undefined instead.
          Value firstElement = shiftArray.remove(0);
          return firstElement;
        } else {
          return undefined;
        }

      case $SLICE:
        int length = args.length;
        Checks.checkArgument(length == 2 || length == 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueSlice = (ArrayValue) args[0];
        // Make sure passed in values are valid doubles, converted to int
        int begin = (int) Conversions.toInteger(args[1]);
        // Correctly set up the lower and upper ranges of the slice call for begin
        begin = begin < 0
            ? Math.max(arrayValueSlice.elements.size() + begin, 0)
            : Math.min(begin, arrayValueSlice.elements.size());
        // Set default upper bound for the slice call to be the end of the array
        int end = arrayValueSlice.elements.size();
        ArrayList<Value> sliceValues = arrayValueSlice.elements;
        if (length == 3) {
          int endIndex = (int) Conversions.toInteger(args[2]);
          int sliceArraySize = sliceValues.size();
          end = endIndex < 0
              ? Math.max(sliceArraySize + endIndex, 0)
              : Math.min(endIndex, sliceArraySize);
        }
        // Raising end to begin keeps subList from throwing when end comes before begin. With 5
        // elements, slice(3, 1) gives begin 3, end 3 and an empty array, while slice(-2) gives
        // indexes 3 and 4.
        end = Math.max(begin, end);
        List sublist = sliceValues.subList(begin, end);
        // subList is a view over the source list, so the copy detaches the result from later
        // changes to the array.
        ArrayList sublistCopy = new ArrayList(sublist);
        return new ArrayValue(sublistCopy);

      case $SOME:
        // Array.prototype.some([callback]) returns true if callback returns true for any elements
        Checks.checkArgument(args.length == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        Checks.checkArgument(args[1] instanceof FunctionValue);
        ArrayValue arrayValueSome = (ArrayValue) args[0];
        FunctionValue callbackSome = (FunctionValue) args[1];
        ArrayList<Value> someValues = arrayValueSome.elements;
        int arraySomeSize = someValues.size();
        boolean anyTrue = false;
        // Stops at the first true result, and an empty array yields false.
        for (int i = 0;
             !anyTrue && i < arraySomeSize && i < arrayValueSome.elements.size();
             i++) {
          if (arrayValueSome.hasIndex(i)) {
            anyTrue = Conversions.toBoolean(callbackSome.function.invoke(gtmScripts,
                arrayValueSome.elements.get(i), new NumberValue((double) i), arrayValueSome));
          }
        }
        return new BooleanWrapper(anyTrue);

      case $SORT:
        int lengthSort = args.length;
        Checks.checkArgument(lengthSort == 1 || lengthSort == 2);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueSort = (ArrayValue) args[0];
        FunctionValue callbackSort;
        if (lengthSort == 2) {
          Checks.checkArgument(args[1] instanceof FunctionValue);
          callbackSort = (FunctionValue) args[1];
        } else {
          // With no comparator argument, a DefaultSortFunction is wrapped so both paths sort
          // through the same CallbackComparator.
          callbackSort = new FunctionValue(new DefaultSortFunction());
        }
        // Collections.sort is stable and sorts the elements in place, so equal elements keep their
        // order and the original array object is returned.
        Collections.sort(arrayValueSort.elements, new CallbackComparator(callbackSort, gtmScripts));
        return args[0];

      case $SPLICE:
        // A start and a delete count are required, and any further arguments are the values to
        // insert.
        Checks.checkArgument(args.length >= 3);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueSplice = (ArrayValue) args[0];
        int spliceBegin = (int) Conversions.toInteger(args[1]);
        spliceBegin = spliceBegin < 0
            ? Math.max(arrayValueSplice.elements.size() + spliceBegin, 0)
            : Math.min(spliceBegin, arrayValueSplice.elements.size());
        int spliceDeleteCount = (int) Conversions.toInteger(args[2]);
        spliceDeleteCount = Math.max(spliceDeleteCount, 0);
        // The delete count is clamped between 0 and the number of elements after the start: with 4
        // elements and start 1, a count of 9 becomes 3.
        spliceDeleteCount = Math.min(spliceDeleteCount, arrayValueSplice.elements.size() - spliceBegin);
        int spliceEnd = spliceBegin + spliceDeleteCount;
        ArrayList<Value> removedValues = arrayValueSplice.elements;
        List removedSublist = removedValues.subList(spliceBegin, spliceEnd);
        // The removed range is copied before clear(), because the subList view changes along with
        // the removal.
        ArrayList removedSublistCopy = new ArrayList(removedSublist);
        // Actually remove the list elements from arrayValueSplice.
        removedValues.subList(spliceBegin, spliceEnd).clear();

        // Set up the list of values to be inserted at the splice position
        ArrayList<Value> insertValues = new ArrayList<>();
        for (int i = 3; i < args.length; i++) {
          insertValues.add(args[i]);
        }
        // Insertion happens at the clamped start after removal: [a,b,c,d] spliced with (1, 2, x)
        // returns [b,c] and leaves [a,x,d].
        removedValues.addAll(spliceBegin, insertValues);
        return new ArrayValue(removedSublistCopy);

      case $UNSHIFT:
        Checks.checkArgument(args.length > 0);
        Checks.checkArgument(args[0] instanceof ArrayValue);
        ArrayValue arrayValueUnshift = (ArrayValue) args[0];
        ArrayList<Value> list = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
          Value object = args[i];
          list.add(object);
        }
        // The new values are inserted as one block so they keep argument order: unshift of x and y
        // on [a] gives [x,y,a] and returns 3.
        arrayValueUnshift.elements.addAll(0, list);
        return new NumberValue((double) arrayValueUnshift.elements.size());

      case EQUALS:
        Checks.checkArgument(args.length == 2);
        // Uses loose equality, so operands of different types may be converted before comparing.
        return new BooleanWrapper(Conversions.looseEquals(args[0], args[1]));

      case GREATER_THAN:
        Checks.checkArgument(args.length == 2);
        // a > b is computed as b < a by calling lessThan with the operands swapped.
        return new BooleanWrapper(Conversions.lessThan(args[1], args[0]));

      case GREATER_THAN_OR_EQUAL:
        Checks.checkArgument(args.length == 2);
        Value lhs = args[0];
        Value rhs = args[1];

        // Maps, arrays and functions are replaced by their string forms before either comparison
        // path runs.
        if ((lhs instanceof MapWrapper)
            || (lhs instanceof ArrayValue)
            || (lhs instanceof FunctionValue)) {
          lhs = new StringValue(Conversions.asString(lhs));
        }
        if ((rhs instanceof MapWrapper)
            || (rhs instanceof ArrayValue)
            || (rhs instanceof FunctionValue)) {
          rhs = new StringValue(Conversions.asString(rhs));
        }
        // Two strings compare as strings; otherwise a NaN operand makes the result false.
        boolean outcome = false;
        // The numeric conversion here only tests for NaN, and the result itself still comes from
        // lessThan on the values. So 2 >= NaN is false, while b >= a as two strings gives true.
        if (!(lhs instanceof StringValue) || !(rhs instanceof StringValue)) {
          double toDoubleLhs = Conversions.toNumber(lhs);
          double toDoubleRhs = Conversions.toNumber(rhs);

          if (!Double.isNaN(toDoubleLhs) && !Double.isNaN(toDoubleRhs)) {
            outcome = !Conversions.lessThan(lhs, rhs);
          }
        } else {
          outcome = !Conversions.lessThan(lhs, rhs);
        }
        return new BooleanWrapper(outcome);

      case STRICT_EQUALS:
        Checks.checkArgument(args.length == 2);
        // The operands are passed in reverse order, as in STRICT_NOT_EQUALS and NOT_EQUALS.
        return new BooleanWrapper(Conversions.strictEquals(args[1], args[0]));

      case STRICT_NOT_EQUALS:
        Checks.checkArgument(args.length == 2);
        return new BooleanWrapper(!Conversions.strictEquals(args[1], args[0]));

      case LESS_THAN:
        Checks.checkArgument(args.length == 2);
        return new BooleanWrapper(Conversions.lessThan(args[0], args[1]));

      case LESS_THAN_OR_EQUAL:
        Checks.checkArgument(args.length == 2);
        Value left = args[0];
        Value right = args[1];

        if ((left instanceof MapWrapper)
            || (left instanceof ArrayValue)
            || (left instanceof FunctionValue)) {
          left = new StringValue(Conversions.asString(left));
        }
        if ((right instanceof MapWrapper)
            || (right instanceof ArrayValue)
            || (right instanceof FunctionValue)) {
          right = new StringValue(Conversions.asString(right));
        }
        // Two strings compare as strings; otherwise a NaN operand makes the result false.
        boolean notGreater = false;
        if (!(left instanceof StringValue) || !(right instanceof StringValue)) {
          double toDoubleLeft = Conversions.toNumber(left);
          double toDoubleRight = Conversions.toNumber(right);

          if (!Double.isNaN(toDoubleLeft) && !Double.isNaN(toDoubleRight)) {
            // a <= b is computed as not (b < a), mirroring the greater-or-equal branch.
            notGreater = !Conversions.lessThan(right, left);
          }
        } else {
          notGreater = !Conversions.lessThan(right, left);
        }
        return new BooleanWrapper(notGreater);

      case NEGATE:
        Checks.checkArgument(args.length == 1);
        // Negates the numeric conversion of the operand, so an operand that converts to NaN yields
        // NaN.
        return new NumberValue(-Conversions.toNumber(args[0]));
      case NOT:
        Checks.checkArgument(args.length == 1);
        return new BooleanWrapper(!Conversions.toBoolean(args[0]));
      case NOT_EQUALS:
        Checks.checkArgument(args.length == 2);
        return new BooleanWrapper(!Conversions.looseEquals(args[1], args[0]));
      default:
        // Any opcode outside 0 to 28 requires two arguments and returns the first one unchanged.
        Checks.checkArgument(args.length == 2);
        return args[0];
    }
  }

}
