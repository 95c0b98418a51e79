/*
 * Describes the type of an argument value: a scalar code (int, float, string), a struct with an
 * ordered member list, or a list with one content type. Struct and list types carry a name and are
 * compared by name, while scalars compare by code. Member and content accessors check the kind
 * first and throw GtBadOperationException for the wrong kind. clone rebuilds the nested
 * description, copying members and content type recursively.
 */
package com.norlabex.api.snolist;

import java.util.Vector;

public class GtArgumentType implements Cloneable {
    public static final int t_invalid = -1;
    public static final int t_int = 0;
    public static final int t_float = 1;
    public static final int t_string = 2;
    public static final int t_struct = 3;
    public static final int t_list = 4;
    private int _type;
    /**
     * _members is created lazily by addMember or insertMember, so it stays null until a type gains
     * its first member.
     */
    Vector<GtArgumentType> _members;
    GtArgumentType _contentType;
    String _name;

    public GtArgumentType(int type, String name) {
        super();
        _type = type;
        _name = name;
    }

    public GtArgumentType(int type) {
        super();
        _type = type;
    }

    /**
     * Creates a type known only by name with the invalid code; equals on such a type compares
     * names only.
     */
    public GtArgumentType(String name) {
        super();
        _name = name;
        _type = t_invalid;
    }

    public Object clone() {
        GtArgumentType argType = new GtArgumentType(_type, _name);
        // Struct members and list content are cloned through their own clone calls, so nested
        // structs and lists are copied to any depth.
        if (_type == t_struct) {
            try {
                for (int i = 0; i < memberCount(); i++) {
                    argType.addMember((GtArgumentType) memberType(i).clone());
                }
            } catch (GtBadOperationException e) {

            }
        } else if (_type == t_list) {
            try {
                argType.setContentType((GtArgumentType) _contentType.clone());
            } catch (GtBadOperationException e) {

            }
        }
        return argType;
    }

    public int getValue() {
        return _type;
    }

    public String toString() {
        switch (_type) {
            case t_int:
                return "int";
            case t_float:
                return "float";
            case t_string:
                return "char";
            case t_struct:
                return "TYPE " + _name;
            case t_list:
                return "LIST " + _name;
            default:
                return "invalid";
        }
    }

    /**
     * Scalar kinds match on type code alone, so any int equals any other int whatever its name;
     * struct, list and invalid kinds match on name alone, without looking at the other side's code
     * or members.
     */
    public boolean equals(Object object) {
        if (object == null)
            return false;
        GtArgumentType type = (GtArgumentType) object;
        switch (_type) {
            case t_int:
            case t_float:
            case t_string:
                return _type == type.getValue();
            case t_struct:
                return this._name.equals(type._name);
            case t_list:
            default:
                return this._name.equals(type._name);
        }
    }

    public int hashCode() {
        // Adds the code to the name's hash; an unnamed type contributes only its code.
        return _type + (_name != null ? _name.hashCode() : 0);
    }

    public String name() {
        return _name;
    }

    public int memberCount() throws GtBadOperationException {
        if (_type == t_struct) {
            return _members.size();
        }
        throw new GtBadOperationException("structs only");
    }

    public GtArgumentType memberType(int index) throws GtBadOperationException {
        if (_type == t_struct) {
            return _members.elementAt(index);
        }
        throw new GtBadOperationException("Operation only valid for structs");
    }

    public String memberName(int index) throws GtBadOperationException {
        if (_type == t_struct) {
            GtArgumentType memberType = _members.elementAt(index);
            if (memberType != null)
                return memberType.name();
            else return null;
        }
        throw new GtBadOperationException("Operation only valid for structs");
    }

    public void addMember(GtArgumentType member) {
        if (_members == null) {
            _members = new Vector<GtArgumentType>();
        }
        _members.addElement(member);
    }

    /**
     * Places the member at the front, so members added this way end up in reverse order of
     * insertion.
     */
    public void insertMember(GtArgumentType member) {
        if (_members == null) {
            _members = new Vector<GtArgumentType>();
            _members.addElement(member);
        } else
            _members.insertElementAt(member, 0);
    }

    public GtArgumentType getContentType()
            throws GtBadOperationException {
        if (_type == t_list) {
            return _contentType;
        }
        throw new GtBadOperationException("lists only");
    }

    /**
     * Only list types accept a content type; other kinds throw instead of storing it.
     */
    public void setContentType(GtArgumentType contentType)
            throws GtBadOperationException {
        if (_type == t_list) {
            _contentType = contentType;
        } else {
            throw new GtBadOperationException("lists only");
        }
    }
}
