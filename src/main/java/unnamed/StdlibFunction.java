/*
 * Implements the interpreter's built-in operations as one native function whose behaviour is
 * chosen by the integer opcode fixed at construction. The call method switches on that opcode,
 * checks argument counts and types with Exceptions.require, and then either builds a new value
 * (arithmetic, strings, arrays, objects) or drives evaluation through ValueOps and the
 * ServiceMessenger's variable store. Statement-like opcodes (blocks, for-of, if, switch, return)
 * pass SpecialValue signals such as BREAK, RETURN or a terminal value up to the caller instead of
 * ordinary results. Apart from the opcode, instances hold no state; all variables live behind the
 * messenger.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public final class StdlibFunction extends NativeFunction {
	/**
	 * Selects the branch in call; values 0 to 28 have their own cases and any other value,
	 * negative included, falls to the lower-casing default.
	 */
	public final int opcode;

	/**
	 * The opcode is stored as given with no range check, so an unknown code silently becomes the
	 * default string operation.
	 */
	public StdlibFunction(int opcode) {
		this.opcode = opcode;
	}

	@Override
	public final JsValue call(ServiceMessenger messenger, JsValue... args) {
		switch (opcode) {
			case 0:     // identity: returns its single argument
			{
				Exceptions.require(args.length == 1);
				return args[0];
			}
			case 1:     // typeof 3
			{
				Exceptions.require(args.length == 1);
				Exceptions.require(!(args[0] instanceof ReferenceValue));
				Exceptions.require(!ValueOps.isInternal(args[0]));

				String type;
				// Checks run in order, so UNDEFINED is matched by identity first; any value that
				// fits none of the listed classes, SpecialValue.NULL among them, reports "object".
				if (args[0] == SpecialValue.UNDEFINED) {
					type = "undefined";
				} else if (args[0] instanceof BooleanWrapper) {
					type = "boolean";
				} else if (args[0] instanceof NumberValue) {
					type = "number";
				} else if (args[0] instanceof StringValue) {
					type = "string";
				} else if (args[0] instanceof FunctionValue) {
					type = "function";
				} else {
					type = "object";
				}
				return new StringValue(type);
			}
			case 2:     // apply
			{
				Exceptions.require(args.length == 3);
				// this.f(args)
				// args[0]: this
				// args[1]: f
				// args[2]: array of arguments
				Exceptions.require(args[1] instanceof StringValue);
				Exceptions.require(args[2] instanceof ArrayValue);

				var self = args[0];
				var mName = ((StringValue) args[1]).value;
				var fArgs = ((ArrayValue) args[2]).elements;

				JsValue result;
				// An own property wins over a native method of the same name, so a script can
				// shadow a built-in by assigning a property.
				if (self.properties != null && self.properties.containsKey(mName)) {
					// method is defined on this object
					JsValue mValue = self.getChild(mName);
					if (mValue instanceof FunctionValue) {
						var f = ((FunctionValue) mValue).invocable;
						// Own-property functions receive only the argument array, so for fArgs [a,
						// b] the call gets exactly [a, b].
						result = f.invoke(messenger, fArgs.toArray(new JsValue[fArgs.size()]));    //  don't pass this
					} else {
						throw new IllegalArgumentException(Interpolation.join("Apply TypeError: ", mName, " is not a function"));
					}
				} else if (self.hasNativeMethod(mName)) {
					var nativeF = self.getNativeMethod(mName);
					var nativeArgs = new ArrayList<JsValue>(fArgs);
					// Native methods take the receiver as their first parameter; for fArgs [a, b]
					// the call receives [self, a, b], and copying into a new list leaves the
					// caller's array untouched.
					nativeArgs.add(0, self);    //  pass this as first arg
					result = nativeF.invoke(messenger, nativeArgs.toArray(new JsValue[nativeArgs.size()]));
				} else {
					throw new IllegalArgumentException(Interpolation.join("Apply TypeError: object has no ", mName, " property"));
				}
				return result;
			}
			case 3:     // assignment to an existing variable
			{
				Exceptions.require(args.length == 2);
				Exceptions.require(args[0] instanceof StringValue);

				String varName = ((StringValue) (args[0])).value;

				// Only an existing variable may be assigned; declaration is handled elsewhere, and
				// the assigned value is also the expression's result.
				if (!messenger.hasVariable(varName)) {
					throw new IllegalStateException("Attempting to assign to undefined variable " + varName);
				}

				messenger.setVariable(args[1], varName);
			}
			return args[1];
			case 4:     // evaluate a block of statements
			{
				Exceptions.require(args.length == 1);
				Exceptions.require(args[0] instanceof ArrayValue);
				var vals = ((ArrayValue) (args[0])).elements;

				JsValue result = SpecialValue.UNDEFINED;
				// Each statement is resolved in order; the first BREAK, RETURN or terminal
				// SpecialValue stops the block and becomes its result, otherwise the block yields
				// UNDEFINED.
				for (var arg : vals) {
					var value = ValueOps.resolve(messenger, arg);
					if (value instanceof SpecialValue && (value == SpecialValue.BREAK || value == SpecialValue.RETURN || ((SpecialValue) value).terminal)) {
						result = value;
						break;
					}
				}
				return result;
			}
			case 5:     // create array
			{
				var arrayValue = new ArrayList<JsValue>();
				for (int argIdx = 0; argIdx < args.length; argIdx++) {
					JsValue arg = args[argIdx];
					// Control signals such as BREAK may not be stored as elements; only UNDEFINED
					// and NULL among special values are allowed.
					Exceptions.require(!(arg instanceof SpecialValue) || arg == SpecialValue.UNDEFINED || arg == SpecialValue.NULL);
					arrayValue.add(arg);
				}
				return new ArrayValue(arrayValue);
			}
			case 6:     // create object from key/value pairs
			{
				var pairs = new HashMap<String, JsValue>();
				// Arguments are read as key, value pairs; the bound args.length - 1 drops an
				// unpaired last argument, so with 5 args only indices 0..3 are used, and a
				// repeated key keeps the later value.
				for (int i = 0; i < args.length - 1; i += 2) {
					var key = Conversions.toStringValue(args[i]);
					var val = args[i + 1];
					if (val instanceof SpecialValue && val != SpecialValue.NULL && val != SpecialValue.UNDEFINED) {
						throw new IllegalStateException("Illegal InternalType found in CreateObject.");
					}
					pairs.put(key, val);
				}
				return new MapWrapper(pairs);
			}
			case 7: {   // comma operator
				Exceptions.require(args.length > 0);
				// Every operand has already been evaluated by the caller, so returning the last
				// one is all the comma operator needs.
				return args[args.length - 1];
			}
			case 8:     // for (varName of n) {...}
			{
				Exceptions.require(args.length == 3);
				Exceptions.require(args[0] instanceof StringValue);
				var varName = ((StringValue) args[0]).value;
				// The loop variable must already exist, because each iteration only assigns it
				// through setVariable.
				Exceptions.require(messenger.hasVariable(varName));
				var object = args[1];
				Exceptions.requireNonNull(object);
				Exceptions.require(args[2] instanceof ArrayValue);
				var expressions = ((ArrayValue) args[2]).elements;

				JsValue result = SpecialValue.UNDEFINED;
				Iterator<JsValue> iterator = object.valueIterator();
				while (iterator.hasNext()) {
					// The variable is set before the body runs, so the body always sees the
					// current element; after the loop it keeps the last element assigned.
					messenger.setVariable(iterator.next(), varName);

					var val = ValueOps.evaluate(messenger, expressions);

					// A plain BREAK ends the loop with UNDEFINED, while a terminal signal such as
					// a return value is handed back so enclosing blocks stop too.
					if (val == SpecialValue.BREAK) {
						break;
					}
					if (val.terminal) {
						result = val;
						break;
					}
				}
				return result;
			}
			case 9:     // a[b]
			{
				Exceptions.require(args.length == 2);
				var container = args[0];
				var key = args[1];
				// A string is let through even if ValueOps.isNullish would flag it, so that
				// indexing or .length on the empty string still works.
				Exceptions.require(container instanceof StringValue || (!ValueOps.isNullish(container)));    // .length on ""
				Exceptions.require(!ValueOps.isInternal(container));
				Exceptions.require(!ValueOps.isInternal(key));
				var k = Conversions.toStringValue(key);
				if (container instanceof ArrayValue) {
					ArrayValue arrayValue = (ArrayValue) container;
					if ("length".equals(k)) {
						return new NumberValue((double) arrayValue.elements.size());
					} else {
						var v = Conversions.toNumber(key);
						// The key counts as an array index only when its string form round-trips
						// through an int, so k "2" reads element 2 while k "01" or "1.5" falls
						// through to getChild.
						if ((v == Math.floor(v)) && k.equals(Integer.toString((int) v))) {
							var res = arrayValue.getElement((int) v);
							// An UNDEFINED element is not returned here; lookup continues to
							// getChild, so a property stored under the same name can still answer.
							if (res != SpecialValue.UNDEFINED) {
								return res;
							}
						}
					}
				} else if (container instanceof StringValue) {
					var stringValue = (StringValue) container;
					if ("length".equals(k)) {
						return new NumberValue((double) stringValue.value.length());
					} else {
						var v = Conversions.toNumber(key);
						if ((v == Math.floor(v)) && k.equals(Integer.toString((int) v))) {
							// Strings never fall back to getChild: an index outside 0..length-1 or
							// any other key such as "foo" yields UNDEFINED.
							if ((int) v >= 0 && (int) v < stringValue.value.length()) {
								return new StringValue(String.valueOf(stringValue.value.charAt((int) v)));
							}
						}
					}

					return SpecialValue.UNDEFINED;
				}
				return container.getChild(k);
			}
			case 10:    // if (condition) {...} else {...}
			{
				// if(args[0]) return (args[1])
				// else return (args[2])
				var argsLength = args.length;
				Exceptions.require(argsLength == 2 || argsLength == 3);
				Exceptions.require(args[1] instanceof ArrayValue);
				if (argsLength == 3) Exceptions.require(args[2] instanceof ArrayValue);
				ArrayList<JsValue> ifTrue = new ArrayList<>(), else_ = new ArrayList<>();
				// Only the chosen branch's statements are evaluated; when the condition is false
				// and there is no else branch, both lists stay empty.
				if (Conversions.isTruthy(args[0])) {
					ArrayValue trueBranch = (ArrayValue) args[1];
					ifTrue = trueBranch.elements;
				} else {
					if (argsLength > 2) {
						ArrayValue falseBranch = (ArrayValue) args[2];
						else_ = falseBranch.elements;
					}
				}
				JsValue result = ValueOps.evaluate(messenger, ifTrue.size() != 0 ? ifTrue : else_);
				// Ordinary statement values are discarded and only internal signals such as BREAK
				// or a return value escape, so an if used inside a block can still stop that
				// block.
				return ValueOps.isInternal(result) ? result : SpecialValue.UNDEFINED;
			}

			case 11:    // return() return(1)
			{
				var len = args.length;
				Exceptions.require(len <= 1);
				var value = len > 0 ? args[0] : SpecialValue.UNDEFINED;
				// Wraps the value in a new SpecialValue so that blocks, loops and switches above
				// stop and forward it; with no argument the carried value is UNDEFINED.
				return new SpecialValue(value);
			}
			case 12:    // obj[foo] = bar
			{
				Exceptions.require(args.length == 3);

				var container = args[0];
				var key = args[1];
				var val = args[2];

				Exceptions.require(container != SpecialValue.NULL);
				Exceptions.require(container != SpecialValue.UNDEFINED);
				Exceptions.require(!ValueOps.isInternal(container));
				Exceptions.require(!ValueOps.isInternal(key));
				Exceptions.require(!ValueOps.isInternal(val));

				if (ValueOps.isNullish(container)) {
					return val;
				}
				var v = Conversions.toStringValue(key);

				if (container instanceof MapWrapper) {
					// Writes to a frozen MapWrapper are ignored without error, and the assigned
					// value is still returned as the expression result.
					if (((MapWrapper) container).frozen) {
						// frozen objects are left unchanged
						return val;
					}
				} else if (container instanceof ArrayValue) {

					ArrayValue arrayValue = (ArrayValue) container;
					if ("length".equals(v)) {
						var num = Conversions.toNumber(val);
						// Length must be a finite whole number; writing 3 to a five-element array
						// calls setLength(3).
						Exceptions.require(!Double.isInfinite(num) && num == Math.floor(num));
						arrayValue.setLength((int) num);
						return val;
					}
					var n = Conversions.toNumber(key);
					if (!Double.isInfinite(n) && n >= 0) {
						int index = (int) n;
						// The key must round-trip to the same int string to count as an index;
						// "foo" or "1.5" instead becomes a named property through setChild.
						if (v.equals(Integer.toString(index))) {
							if (index < 0) {
								throw new IndexOutOfBoundsException();
							}
							var elements = arrayValue.elements;
							// grow the array when writing past its end
							if (index >= elements.size()) {
								// For a two-element array, writing index 5 first calls
								// setLength(6) so that elements.set(5, val) is within bounds.
								arrayValue.setLength(index + 1);
							}
							elements.set(index, val);
							return val;
						}
					}
				}
				// Maps, non-index array keys and other containers all end here with the key
				// converted to a string.
				container.setChild(val, v);    // also works on fn

				return val;
			}
			case 13: {  // switch(value, [case expressions], [outcomes])
				Exceptions.require(args.length == 3);
				var switchArg = args[0];
				Exceptions.require(args[1] instanceof ArrayValue);
				Exceptions.require(args[2] instanceof ArrayValue);
				var caseExps = ((ArrayValue) args[1]).elements;
				var outcomes = ((ArrayValue) args[2]).elements;
				// Outcomes may hold one entry more than the case expressions; that extra last
				// entry is the default branch.
				Exceptions.require(outcomes.size() <= caseExps.size() + 1);

				var passedFirst = false;
				for (int i = 0; i < caseExps.size(); i++) {
					// first pass - test for comparison
					// then, include subsequent outcomes
					if (passedFirst || Conversions.strictEquals(switchArg, ValueOps.resolve(messenger, caseExps.get(i)))) {
						var val = ValueOps.resolve(messenger, outcomes.get(i));
						passedFirst = true;

						if (val instanceof SpecialValue) {
							if (val == SpecialValue.RETURN || ((SpecialValue) val).terminal) {
								return val;
							}
							if (val == SpecialValue.BREAK) {
								// BREAK ends the whole switch with UNDEFINED, while RETURN or a
								// terminal value propagates to the enclosing statement.
								return SpecialValue.UNDEFINED;
							}
						} else {
							passedFirst = true;
						}
					}
				}

				/* default */
				if (caseExps.size() < outcomes.size()) {
					JsValue toVal = outcomes.get(outcomes.size() - 1);
					var val = ValueOps.resolve(messenger, toVal);
					if (val instanceof SpecialValue && (val == SpecialValue.RETURN || ((SpecialValue) val).terminal)) {
						return val;
					}
				}

				return SpecialValue.UNDEFINED;
			}

			case 14: {  // a + b
				Exceptions.require(args.length == 2);
				var l = args[0];
				var r = args[1];
				// Control signals cannot take part in addition; only UNDEFINED and NULL among
				// special values are accepted as operands.
				if (((l instanceof SpecialValue) && l != SpecialValue.UNDEFINED && l != SpecialValue.NULL) ||
						((r instanceof SpecialValue) && r != SpecialValue.UNDEFINED && r != SpecialValue.NULL)) {
					throw new IllegalArgumentException("Illegal InternalType passed to Add.");
				}
				// Objects, arrays and functions are first turned into strings, so any of them on
				// either side forces concatenation below.
				if (l instanceof MapWrapper || l instanceof ArrayValue || l instanceof FunctionValue) {
					l = new StringValue(Conversions.toStringValue(l));
				}

				if (r instanceof MapWrapper || r instanceof ArrayValue || r instanceof FunctionValue) {
					r = new StringValue(Conversions.toStringValue(r));
				}
				JsValue val;
				// One string operand is enough for concatenation; otherwise both sides go to
				// Conversions.addNumbers as numbers.
				if ((l instanceof StringValue || (r instanceof StringValue))) {
					var leftString = Conversions.toStringValue(l);
					var rightString = Conversions.toStringValue(r);
					val = new StringValue(leftString + rightString);
				} else {
					val = new NumberValue(Conversions.addNumbers(l, r));
				}
				return val;
			}
			case 15: {  // a / b
				Exceptions.require(args.length == 2);
				var l = args[0];
				var r = args[1];
				var left = Conversions.toNumber(l);
				var right = Conversions.toNumber(r);
				final JsValue result;
				// Cases are tested in order: NaN in, then Infinity / Infinity, then infinite
				// divided by finite, then finite divided by infinite, zero dividend, and finally a
				// zero divisor, before plain division.
				if (Double.isNaN(left) || Double.isNaN(right)) {
					result = new NumberValue(Double.NaN);
				} else if (Double.isInfinite(left) && Double.isInfinite(right)) {
					result = new NumberValue(Double.NaN);
				} else if (Double.isInfinite(left) && !Double.isInfinite(right)) {
					// Double.compare orders -0.0 below 0.0, so the zero's sign counts: -Infinity /
					// 2 gives -Infinity, Infinity / -0.0 gives -Infinity.
					var leftSign = Double.compare(left, 0.0) < 0;
					var rightSign = Double.compare(right, 0.0) < 0;
					var condition = leftSign ^ rightSign;    //  negative if signs differ
					var resultValue = condition ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
					result = new NumberValue(resultValue);
				} else if (!Double.isInfinite(left) && Double.isInfinite(right)) {
					// Any finite value over an infinite one yields positive zero here, whatever
					// the signs.
					result = new NumberValue(0.0);
				} else if ((left == 0 && !Double.isInfinite(left))) {
					// A zero dividend yields NaN over zero and positive zero otherwise, so 0 / 5
					// gives 0.
					result = right == 0 ? new NumberValue(Double.NaN) : new NumberValue(0.0);    // 0 / 0 = NaN
				} else if (!Double.isInfinite(left) && (left != 0) && (right == 0)) {
					// A nonzero finite value over zero gives a signed infinity: 5 / 0 is Infinity,
					// 5 / -0.0 is -Infinity.
					var leftSign = Double.compare(left, 0.0) < 0;
					var rightSign = Double.compare(right, 0.0) < 0;
					var condition = leftSign ^ rightSign;    //  negative if signs differ
					var resultValue = condition ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
					result = new NumberValue(resultValue);
				} else {
					result = new NumberValue(left / right);
				}
				return result;
			}
			case 16: {  // a % b
				Exceptions.require(args.length == 2);
				var l = args[0];
				var r = args[1];
				var left = Conversions.toNumber(l);
				var right = Conversions.toNumber(r);
				final JsValue result;
				if (Double.isNaN(left) || Double.isNaN(right)) {
					result = new NumberValue(Double.NaN);
				} else if (Double.isInfinite(left) || right == 0) {
					result = new NumberValue(Double.NaN);
				} else if (!Double.isInfinite(left) && Double.isInfinite(right)) {
					// A finite dividend is unchanged by an infinite divisor: 5 % Infinity gives 5.
					result = new NumberValue(left);
				} else if (left == 0 && right != 0 && !Double.isInfinite(right)) {
					result = new NumberValue(left);
				} else {
					// Java's % keeps the dividend's sign, so -7 % 3 gives -1.
					result = new NumberValue(left % right);
				}
				return result;
			}
			case 17:    // a * b
			{
				Exceptions.require(args.length == 2);
				var l = args[0];
				var r = args[1];
				var left = Conversions.toNumber(l);
				var right = Conversions.toNumber(r);
				final JsValue result;
				if (Double.isNaN(left) || Double.isNaN(right)) {
					result = new NumberValue(Double.NaN);
				} else if ((Double.isInfinite(left) && right == 0) || (left == 0 && Double.isInfinite(right))) {
					result = new NumberValue(Double.NaN);
				} else if (!Double.isInfinite(left) && !Double.isInfinite(right)) {
					result = new NumberValue(left * right);
				} else {
					// At least one operand is infinite and neither is zero here, so the result is
					// an infinity signed by the operands: -Infinity * 3 gives -Infinity.
					var leftSign = Double.compare(left, 0.0) < 0;
					var rightSign = Double.compare(right, 0.0) < 0;
					var condition = leftSign ^ rightSign;    // negative if signs differ
					var resultValue = condition ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
					result = new NumberValue(resultValue);
				}
				return result;
			}
			case 18:    // a - b, uses addition
				Exceptions.require(args.length == 2);
			// Subtraction negates the right operand's numeric value and reuses addition, so 7 - 2
			// becomes addNumbers(7, -2); the left side goes to addNumbers unconverted.
			return new NumberValue(Conversions.addNumbers(args[0], new NumberValue(-Conversions.toNumber(args[1]))));
			case 19:    // charAt(str, opt number)
			{
				// arg1: string arg2: number
				Exceptions.require(args.length == 1 || args.length == 2);
				Exceptions.require(args[0] instanceof StringValue);
				var str = ((StringValue) args[0]).value;
				double fractionIndex = 0;
				if (args.length == 2) {
					// The index defaults to 0; after Conversions.toInteger it is checked against
					// the string, and any position outside 0..length-1 yields the empty string
					// instead of throwing.
					fractionIndex = Conversions.toInteger(args[1]);
				}
				JsValue val = fractionIndex < 0 || fractionIndex >= str.length() ? new StringValue("") :
						new StringValue(String.valueOf(str.charAt((int) fractionIndex)));
				return val;
			}
			case 20: {  // concatenation of a string with further values
				Exceptions.require(args.length > 0);
				Exceptions.require(args[0] instanceof StringValue);
				String template = ((StringValue) args[0]).value;
				StringBuilder buildStr = new StringBuilder(template);
				for (int i = 1; i < args.length; i++) {
					// Each following argument is converted with Conversions.toStringValue and
					// appended in order after the first string.
					buildStr.append(Conversions.toStringValue(args[i]));
				}
				return new StringValue(buildStr.toString());
			}
			case 21: {  // indexOf
				// arg1: string
				// arg2: search value
				// arg3: from index
				Exceptions.require(args.length >= 2 && args.length <= 3);
				Exceptions.require(args[0] instanceof StringValue);

				String str = ((StringValue) args[0]).value;
				String search = Conversions.toStringValue(args[1]);
				double fractionIndex = 0;
				if (args.length == 3) {
					fractionIndex = Conversions.toInteger(args[2]);
				}
				// clamp at 0, and at str length
				int index = (int) (Math.min(Math.max(fractionIndex, 0), str.length()));
				return new NumberValue(Double.valueOf(str.indexOf(search, index)));
			}
			case 22: {  // lastIndexOf
				// arg1: string
				// arg2: search value
				// arg3: from index
				Exceptions.require(args.length >= 2 && args.length <= 3);
				Exceptions.require(args[0] instanceof StringValue);

				String str = ((StringValue) args[0]).value;
				String search = Conversions.toStringValue(args[1]);
				double fractionIndex = Double.POSITIVE_INFINITY;
				// A missing or NaN from index leaves positive infinity, which the clamp below
				// turns into the string length, so the whole string is searched.
				if (args.length == 3 && !Double.isNaN(Conversions.toNumber(args[2]))) {
					fractionIndex = Conversions.toInteger(args[2]);
				}
				// clamp at 0, and at str length
				int index = (int) (Math.min(Math.max(fractionIndex, 0), str.length()));
				return new NumberValue(Double.valueOf(str.lastIndexOf(search, index)));
			}
			case 23:    // match
			{
				Exceptions.require(args.length < 3 && args.length > 0);
				Exceptions.require(args[0] instanceof StringValue);
				var str = ((StringValue) args[0]).value;
				var otherArg = args.length == 1 ? "" : Conversions.toStringValue(args[1]);

				// The second argument is compiled as a Java regular expression; with none, the
				// empty pattern matches at position 0 and the result is [""].
				var matcher = Pattern.compile(otherArg).matcher(str);
				if (matcher.find()) {
					var result = new ArrayList<JsValue>();
					// Only the first match is returned, as a one-element array; no capture groups
					// are included.
					result.add(new StringValue(matcher.group()));
					return new ArrayValue(result);
				}
				return SpecialValue.NULL;
			}
			case 24: {  // replace
				// 1 string, 2 string, 3 replacement value/function
				Exceptions.require(args.length > 0 && args.length <= 3);
				Exceptions.require(args[0] instanceof StringValue);

				var str = ((StringValue) args[0]).value;
				// With only a string argument there is nothing to search for, so a new StringValue
				// with the same text is returned.
				if (args.length == 1) {
					return new StringValue(str);
				} else {
					var searchStr = Conversions.toStringValue(args[1]);
					JsValue replacement = SpecialValue.UNDEFINED;
					if (args.length >= 3) {
						replacement = args[2];
					}

					// only the first occurrence is replaced
					var index = str.indexOf(searchStr);
					if (index == -1) {
						return new StringValue(str);  //  nothing to replace
					}

					if (replacement instanceof FunctionValue) {
						var fn = ((FunctionValue) replacement).invocable;
						// A replacement function is called with the matched text, its position and
						// the whole string; for "abcb" replacing "b" it gets ("b", 1, "abcb").
						replacement = fn.invoke(messenger, new JsValue[]{new StringValue(searchStr), new NumberValue((double) index), new StringValue(str)});
					}

					// if non function, coerce to string
					var newSubStr = Conversions.toStringValue(replacement);
					return new StringValue(
							Interpolation.concatThree(str.substring(0, index), newSubStr, str.substring(index + searchStr.length()))
					);
				}
			}
			case 25: {  // search
				Exceptions.require(args.length == 2 || args.length == 1);
				Exceptions.require(args[0] instanceof StringValue);
				var str = ((StringValue) args[0]).value;
				var otherArgA = args.length == 1 ? "" : Conversions.toStringValue(args[1]);

				var matcher = Pattern.compile(otherArgA).matcher(str);
				// Like match, the argument is a Java regex; the result is the start offset of the
				// first match, or -1 when nothing matches.
				JsValue result = matcher.find() ? new NumberValue(Double.valueOf(matcher.start())) : new NumberValue(-1.0d);
				return result;
			}
			case 26: {  // slice
				// 1 string, 2 startIdx, 3 endIdx
				Exceptions.require(args.length > 0 && args.length <= 3);
				Exceptions.require(args[0] instanceof StringValue);
				var str = ((StringValue) args[0]).value;
				var start = args.length < 2 ? 0 : Conversions.toInteger(args[1]);
				double end = str.length();
				if (args.length == 3) {
					var lastArg = args[2];
					if (lastArg != SpecialValue.UNDEFINED) {
						end = Conversions.toInteger(lastArg);
					} // else end = str length

				}
				// negative indices count from the end
				start = (int) (start < 0 ? (Math.max(str.length() + start, 0)) : (Math.min(start, str.length())));
				end = (int) (end < 0 ? (Math.max(str.length() + end, 0)) : (Math.min(end, str.length())));

				// A start past the end gives length 0, so slice(3, 1) returns "" rather than
				// throwing.
				var length = Math.max(0, end - start);
				var substr = str.substring((int) start, (int) (start + length));

				return new StringValue(substr);

			}
			case 27:    // split: 1 source string 2 separator regex
			{
				Exceptions.require(args.length > 0 && args.length <= 2);
				Exceptions.require(args[0] instanceof StringValue);

				var list = new ArrayList<JsValue>();

				if (args.length == 1) {
					list.add(args[0]);
				} else {
					String str = ((StringValue) args[0]).value;
					String regex = Conversions.toStringValue(args[1]);

					// An empty separator is split with limit 0, which drops trailing empty
					// strings; a non-empty one uses limit -1, so "a,b," split on "," gives ["a",
					// "b", ""].
					boolean allowEmpty = regex.isEmpty() ? false : true;
					String[] splitArr;
					splitArr = str.split(regex, allowEmpty ? -1 : 0);

					int start = 0;
					// This skip applies only to the empty-separator case, removing a leading empty
					// string if Java's split produced one.
					if (!allowEmpty && splitArr.length > 0 && splitArr[0].isEmpty()) {
						// an empty separator yields a leading empty element
						start = 1;
					}

					for (int i = start; i < splitArr.length; i++) {
						list.add(new StringValue(splitArr[i]));
					}
				}

				return new ArrayValue(list);
			}
			case 28: {  // substring
				// 1 string, 2 startIdx, 3 endIdx
				Exceptions.require(args.length > 0 && args.length <= 3);
				Exceptions.require(args[0] instanceof StringValue);
				var str = ((StringValue) args[0]).value;
				var start = (int) Conversions.toInteger(args.length < 2 ? SpecialValue.UNDEFINED : args[1]);
				var end = str.length();
				if (args.length == 3) {
					var lastArg = args[2];
					if (lastArg != SpecialValue.UNDEFINED) {
						// Unlike slice, the end argument is passed through ValueOps.resolve before
						// conversion.
						end = (int) Conversions.toInteger(ValueOps.resolve(messenger, lastArg));
					} // else end = str length

				}
				//  substring: clamp between 0 and length
				start = Math.min(Math.max(start, 0), str.length());
				end = Math.min(Math.max(end, 0), str.length());
				// Taking min and max lets reversed bounds work: substring(4, 1) on "hello" returns
				// "ell".
				return new StringValue(str.substring(Math.min(start, end), Math.max(start, end)));
			}
			default:    // toLowerCase
			{
				Exceptions.require(args.length == 1);
				Exceptions.require(args[0] instanceof StringValue);

				var str = ((StringValue) args[0]).value;
				// String.toLowerCase without an argument follows the JVM's default locale.
				return new StringValue(str.toLowerCase());
			}
		}
	}
}
